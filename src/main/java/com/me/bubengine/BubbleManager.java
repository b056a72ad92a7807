/*
 * Interface for adding a bubble either free or at a board cell given by i and j.
 */
package com.me.bubengine;

public interface BubbleManager {
	public BubbleBase addFreeBub(BubbleBase b, boolean first);
	public BubbleBase addBoardBub(BubbleBase b, int i, int j, boolean first);
}
