/*
 * Turns a horizontal ScrollPane into a pager whose content table holds one page per cell, each
 * stretched to the pane's width. While the user drags or flings, act derives the page index from
 * the scroll offset and reports changes to the listener. When idle, it scrolls back to that page's
 * offset, so pages snap into place. jumpToPage moves to a page directly.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.me.bubengine.Util;

public class PagedScrollPane extends ScrollPane {
    //--------------------------- Types ---------------------------
    public interface Listener {
        void onPageChange(int index);
    }

    //------------------------ Public methods -------------------------
    public PagedScrollPane() {
        super(new Table());
        setFlingTime(0.1f);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void addPage(Actor page) {
        mContent.add(page).expandY().fillY();
    }

    public void jumpToPage(int i) {
        final int pageI = Util.clampi(i, getPageNum() - 1);

        _setPageIndex(pageI, true);
        // Setting both the target and the visual scroll position moves there at once instead of
        // animating.
        scrollX(getWidth() * pageI);
        visualScrollX(getWidth() * pageI);
    }

    public int getPageNum() { return mContent.getCells().size; }
    public int getPageIndex() { return mPageIndex; }

    private void resizeCells() {
        final float width = getWidth();
        if (mContent != null) {
            for (Cell<?> cell : mContent.getCells()) {
                // Each cell gets the full pane width, so page i starts at scroll offset i times
                // the width, which act and jumpToPage both rely on.
                cell.width(width);
            }
            mContent.invalidate();
            layout();
        }
    }

    // ------------------------ Private fields ------------------------

    private Table mContent = (Table) super.getWidget();
    private int mPageIndex = 0;
    private Listener mListener;
    private float mLastWidth;

    // ------------------------ Public methods ------------------------
    @Override public void act(float delta) {
        super.act(delta);

        // Cells are resized only when the width changes, not on every frame.
        if (getWidth() != mLastWidth) {
            resizeCells();
            mLastWidth = getWidth();
        }

        if (!isPanning() && !isDragging() && !isFlinging()) {
            scrollX(getWidth() * mPageIndex);
        } else {
            // Rounds to the nearest page; e.g. width 480 and scrollX 700 give 1.46 + 0.5,
            // truncated to page 1.
            int index = (int)((getScrollX()/getWidth()) + 0.5f);
            index = Util.clampi(index, getPageNum() - 1);

            if (mPageIndex != index) {
                _setPageIndex(index, true);
            }
        }
    }

    //------------------------ Private methods ------------------------

    private void _setPageIndex(int i, boolean fireEvent) {
        mPageIndex = i;

        if (fireEvent && mListener != null)
            mListener.onPageChange(mPageIndex);
    }


}
