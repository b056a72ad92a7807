/*
 * Checks the bubble Grid using red bubbles from BubbleFactory. Shifting a row down keeps a bubble
 * tied to the grid at its new row. A grid built from another counts only its own bubbles after it
 * takes one more. With internal collisions off, a logic step leaves a bubble at its cell's world
 * position even when another bubble overlaps it.
 */
package com.me.bubengine;

import com.badlogic.gdx.math.Rectangle;
import com.me.HeadlessGdx;
import com.me.classic2.bubs.Bubble;
import com.me.classic2.bubs.BubbleFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class GridTest {
	/**
	 * JUnit builds a new test object for every test, so no test sees bubbles that another test
	 * set.
	 */
	private final Grid mGrid = new Grid(true, 10, 6, 43);

	@BeforeClass
	public static void loadAssets() {
		HeadlessGdx.init();
		SpriteSheetManager.loadAssets();
		GlobalAssetManager.getInstance().finishLoading();
	}

	private static BubbleBase red() {
		return BubbleFactory.create(Bubble.Type.RED, 0, 0);
	}

	@Test
	public void bubblesShiftedDownStayTiedToTheGrid() {
		BubbleBase bub = red();
		mGrid.set(3, 0, bub);
		mGrid.shiftRowDown(2);
		assertSame(bub, mGrid.at(3, 2));
		assertTrue(bub.getTiedToGrid());
	}

	@Test
	public void aCopiedGridTakesAndCountsBubblesOfItsOwn() {
		mGrid.set(0, 0, red());
		Grid copy = new Grid(mGrid);
		copy.set(1, 0, red());
		assertEquals(2, copy.getBubCount());
		assertEquals(1, mGrid.getBubCount());
	}

	@Test
	public void withInternalCollisionsOffAnOverlappedBubbleIsNotPushed() {
		BubbleBase a = red(), b = red();
		mGrid.set(0, 0, a);
		mGrid.set(1, 0, b);
		a.setPos(mGrid.toWx(0, 0), mGrid.toWy(0));
		b.setPos(a.posX + 5, a.posY);
		mGrid.setInternalCollisionsEnabled(false);
		mGrid.logic(1 / 60f, new Rectangle(0, -1000, 430, 3000));
		assertEquals(mGrid.toWx(0, 0), a.posX, 0);
	}
}
