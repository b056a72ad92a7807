/*
 * Turns touch callbacks into per-frame state: callbacks only record the latest event, and
 * logic(dt) samples it once per frame so justTouched and justReleased each hold for exactly one
 * frame.
 */
package com.me.bubengine;

public class TouchInput implements TouchListener {

	private boolean mTouchingEvent;
	
	private boolean mTouching;
	private boolean mLastTouching;
	
	private float mTouchDuration;
	
	private float mLastTouchX;
	private float mLastTouchY;
	
	public void logic(float dt) {
		// A press and release that both arrive between two logic calls are never seen.
		mLastTouching = mTouching;
		mTouching = mTouchingEvent;
		
		if (justReleased()) {
			// Duration grows by dt on each touching frame and drops to zero on the release frame.
			mTouchDuration = 0;
		}
		else if (touching()){
			mTouchDuration += dt;
		}
	}
	
	public float touchDuration() {
		return mTouchDuration;
	}
	
	public boolean touching() {
		return mTouching;
	}
	
	public boolean justTouched() {
		return (!mLastTouching) && (mTouching);
	}
	
	public boolean justReleased() {
		return (mLastTouching) && (!mTouching);
	}
	
	public float lastTouchX() {
		return mLastTouchX;
	}
	
	public float lastTouchY() {
		return mLastTouchY;
	}
	
	
	
	@Override
	public boolean touchDown(float x, float y) {
		mTouchingEvent = true;
		mLastTouchX = x;
		mLastTouchY = y;
		return false;
	}

	@Override
	public boolean touchDragged(float x, float y) {
		mTouchingEvent = true;
		mLastTouchX = x;
		mLastTouchY = y;
		return false;
	}

	@Override
	public boolean touchUp(float x, float y) {
		// Position is not updated, so lastTouchX/Y keep the last press or drag point after
		// release.
		mTouchingEvent = false;
		return false;
	}
	
}
