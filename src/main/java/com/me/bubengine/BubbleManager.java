package com.me.bubengine;

public interface BubbleManager {
	public BubbleBase addFreeBub(BubbleBase b, boolean updateStats);
	public BubbleBase addBoardBub(BubbleBase b, int i, int j, boolean checkPop);
}
