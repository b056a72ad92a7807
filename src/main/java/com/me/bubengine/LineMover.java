/*
 * Moves a point at constant speed along a straight segment, keeping the unit direction and the
 * distance covered so far. Each logic step adds speed*dt and clamps at the segment length. It then
 * pushes the position to the attached Movable, if any, and fires the listener once when the end is
 * first reached.
 */
package com.me.bubengine;

public class LineMover implements Mover {
    float mTotalLen;
    float mCoveredLen;
    float mSpeed;
    float mSrcX, mSrcY;
    float mDirX, mDirY;
    boolean mActive;

    private Listener mListener;
    private Movable mMovable;

    public LineMover(Movable movable,
	    float speed, float srcX, float srcY, float destX, float destY) {
	reset(movable, speed, srcX, srcY, destX, destY);
    }

    public LineMover(
	    float speed, float srcX, float srcY, float destX, float destY) {
	reset(null, speed, srcX, srcY, destX, destY);
    }

    public LineMover() {
	reset(null, 0, 0, 0, 0, 0);
    }

    public void reset(Movable movable, 
	    float speed, float srcX, float srcY, float destX, float destY) {
	mMovable = movable;

	mCoveredLen = 0;
	// Example: source (0,0) and destination (3,4) give length 5 and direction (0.6, 0.8).
	mTotalLen = (float)Math.sqrt(
		(destX - srcX) * (destX - srcX) + 
		(destY - srcY) * (destY - srcY));
	mSpeed = speed;
	mSrcX = srcX;
	mSrcY = srcY;

	// A zero-length segment keeps a zero direction instead of dividing by zero, so the point stays
	// at the source.
	if (mTotalLen > 0) {
	    mDirX = (destX - srcX) / mTotalLen;
	    mDirY = (destY - srcY) / mTotalLen;
	}
	else {
	    mDirX = 0;
	    mDirY = 0;
	}

	mActive = true;
    }

    @Override
    public void setProgress(float p) {
	setCoveredLen(mTotalLen * p);
    }

    @Override
    public void setMovable(Movable m) {
	mMovable = m;
    }

    @Override
    public void setActive(boolean active) {
	mActive = active;
    }

    @Override
    public boolean getActive() {
	return mActive;
    }

    @Override
    public void reset() {
	mActive = true;
	mCoveredLen = 0;
    }

    // Only one listener per mover
    public void setListener(Listener listener) {
	mListener = listener;
    }

    private void setCoveredLen(float newCoveredLen) {
	float lastCoveredLen = mCoveredLen;
	mCoveredLen = newCoveredLen;
	
	if (mCoveredLen >= mTotalLen) {
	    // Fires only on the call that crosses the end, so later calls at the end stay silent; a
	    // zero-length path never fires.
	    if (lastCoveredLen < mTotalLen && mListener != null) 
		mListener.onDone();
	    mCoveredLen = mTotalLen;
	}

	if (mMovable != null) {
	    mMovable.setPosX(getX());
	    mMovable.setPosY(getY());
	}
    }

    @Override
    public void logic(float dt) {
	if (mActive) 
	    setCoveredLen(mCoveredLen + mSpeed * dt);
    }

    @Override
    public float getX() {
	return mSrcX + mDirX * mCoveredLen;
    }

    @Override
    public float getY() {
	return mSrcY + mDirY * mCoveredLen;
    }

    @Override
    public boolean done() {
	return (mTotalLen - mCoveredLen < 0.000001f);
    }
};
