/*
 * Draws a row of page-index dots for a PagedScrollPane, plus a highlight image that follows the
 * pane's current page. Tapping a dot makes the pane jump to that page, and act reads the page
 * index back from the pane each frame, so the highlight also tracks swipes.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.me.bubengine.SkinManager;

public class PagedScrollIndex extends Group {

    //--------------------------- Static ---------------------------

    public static Image makeIndexButton(final PagedScrollPane scroll, final int index, boolean locked, float x, float y) {
        Image icon = new Image(SkinManager.getSkin(), "index_tab_off");

        icon.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scroll.jumpToPage(index);
                return true;
            }
        });

        icon.setWidth(20);
        icon.setHeight(20);
        // Centres the 20 by 20 dot on (x, y); with x = i * 25 the dots are 5 units apart.
        icon.setPosition(x - icon.getWidth() / 2, y - icon.getHeight() / 2);
        return icon;
    }

    //--------------------------- Members ---------------------------
    private PagedScrollPane mScroll;
    private Array<Image> mIndexButtons;
    private Image mCurrentButton;
    private float mTime = 0;

    public PagedScrollIndex(PagedScrollPane scroll, Vector2[] points, boolean[] locked) {
        mScroll = scroll;
        mIndexButtons = new Array<Image>();

        mCurrentButton = new Image(SkinManager.getSkin(), "index_tab_on");
        // The highlight ignores touches, so taps fall through to the dot beneath it.
        mCurrentButton.setTouchable(Touchable.disabled);
        Image indexButton;

        // locked must hold at least one entry per page, since it is indexed for every page.
        for (int i = 0; i < scroll.getPageNum(); ++i) {
            // Index button
            indexButton = makeIndexButton(scroll, i, locked[i], i*25, 0);
            mIndexButtons.add(indexButton);
            addActor(indexButton);
        }

        // Added after the dots so it draws above them; with no pages it is left out.
        if (scroll.getPageNum() > 0) {
            addActor(mCurrentButton);
        }

    }

    public Array<Image> getIndexButtons() {
        return mIndexButtons;
    }

    @Override
    public float getWidth() {
        // Measured from the left edge of the first dot to the left edge of the last, without the
        // last dot's width; e.g. 5 pages span x = -10 to 90, giving 100.
        return mIndexButtons.size > 0 ? mIndexButtons.get(mIndexButtons.size-1).getX() - mIndexButtons.get(0).getX() : 0;
    }
    
    @Override
    public float getHeight() {
        return mIndexButtons.size > 0 ? mIndexButtons.get(0).getHeight() : 0;
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        mTime += dt;

        if (mScroll.getPageNum() > 0) {
            Image button = mIndexButtons.get(mScroll.getPageIndex());
            mCurrentButton.setPosition(button.getX(), button.getY());
        }
    }
}
