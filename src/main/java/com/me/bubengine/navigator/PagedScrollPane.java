/*
 * A scroll pane whose content is one row of full-width pages, plus a separate row of marker
 * buttons, one per page, for the caller to place. act resizes pages when the width changes and
 * tracks the nearest page while the user drags or flings. Otherwise it pulls the scroll back to
 * that page, and page changes update the markers and reach the listener.
 */
package com.me.bubengine.navigator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;
import com.me.bubengine.Util;

public class PagedScrollPane extends ScrollPane {

	// Data
	private int mPageIndex = 0;	// Invariant: 0 <= mPageIndex < getPageNum()
	private Table mContent, mIndexTable;
	private float mLastWidth;

	// Listener
	private Listener mListener;

	public PagedScrollPane () {
		super(new Table());
		mContent = (Table) super.getWidget();
		mIndexTable = new Table();
		setFlingTime(0.1f);
	}

	public void setListener (Listener listener) {
		mListener = listener;
	}

	public void addPage (final Actor actor) {
		final Skin skin = SkinManager.getSkin();

		final Button markerButton = new Button (skin, "hidden");

		final Image marker = new Image(skin, "index-tab");
		marker.setOrigin(marker.getWidth() / 2, marker.getHeight() / 2);

		markerButton.add(marker);

		mContent.add(actor).expandY().fillY();

		mIndexTable.add(markerButton).pad(10);

		final PagedScrollPane self = this;

		updateIndexTable();

		// Counted after the page is added, so pageNum - 1 is this page's own index.
		final int pageNum = getPageNum();
		markerButton.addListener(new ChangeListener () {
			@Override
			public void changed (ChangeEvent event, Actor actor) {
				self.jumpToPage(pageNum - 1);
			}
		});
	}

	private void _setPageIndex (int index, boolean fireEvent) {
		mPageIndex = index;
		if (fireEvent && mListener != null) {
			mListener.onPageChange(mPageIndex);
		}
	}

	public void jumpToPage (int index) {
		index = Util.clampi(index, getPageNum() - 1);
		_setPageIndex(index, true);
		// Setting both the target and the visual scroll jumps straight to the page without the
		// smooth scroll animation.
		scrollX(getWidth() * index);
		visualScrollX(getWidth() * index);
		updateIndexTable();
	}

	public Table getIndexTable () {
		return mIndexTable;
	}

	public int getPageNum () {
		return mContent.getCells().size;
	}

	public int getPageIndex () {
		return mPageIndex;
	}

	private void resizeCells () {

		final float width = getWidth();

		if (mContent != null) {
			for (final Cell<?> cell : mContent.getCells()) {
				// Each page takes exactly the pane's width, so page i starts at scrollX = width *
				// i.
				cell.width(width);
			}
			mContent.invalidate();
			layout();
		}
	}

	@Override public void act (float delta) {

		super.act(delta);

		// mLastWidth starts at 0, so the first act with a real width sizes the pages.
		if (getWidth() != mLastWidth) {
			resizeCells();
			mLastWidth = getWidth();
		}

		if (isPanning() || isDragging() || isFlinging()) {

			// Rounds to the nearest page: width 400 and scrollX 620 give 1.55 + 0.5 = 2.05, so
			// page 2.
			int newIndex = (int)(getScrollX() / getWidth() + 0.5f);
			newIndex = Util.clampi(newIndex, getPageNum() - 1);
			if (mPageIndex != newIndex) {
				_setPageIndex(newIndex, true);
				updateIndexTable();
			}
		} else {
			// Re-targeting every idle frame makes the pane ease back to the current page after a
			// drag.
			scrollX(getWidth() * mPageIndex);
		}
	}

	public void updateIndexTable () {
		int i = 0;
		for (final Cell<Actor> cell : mIndexTable.getCells()) {
			final Actor marker = cell.getActor();
			if (getPageIndex() == i) {
				marker.clearActions();
				// The current marker pulses in 0.4-second grow and shrink steps in a 32-pixel
				// cell, while the others stop and get 16.
				marker.addAction( Actions.forever( Actions.sequence( Actions.sizeBy(0.1f, 0.1f, 0.4f), Actions.sizeBy(-0.1f, -0.1f, 0.4f) ) ));	
				cell.width(32.0f);
				cell.height(32.0f);
			} else {
				marker.clearActions();
				marker.setScale(1.0f, 1.0f);
				cell.width(16.0f);
				cell.height(16.0f);
			}
			++i;
		}
		mIndexTable.invalidate();
	}

	//
	//	Listener
	//
	public interface Listener {
		public void onPageChange (int pageIndex);
	}
}
