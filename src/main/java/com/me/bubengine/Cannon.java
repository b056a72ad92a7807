/*
 * Aims and fires bubbles from a pivot. logic derives the cannon's velocity from its position
 * change, advances the bubbles' Movers, then turns the unit aim vector toward mAimDest. It either
 * snaps straight to the target or steers with an angular velocity. Aim angles are confined to a
 * range centred on 270 degrees, the starting (0,-1) direction. shoot returns the current bubble
 * placed at the barrel tip, promotes the spare, and asks the subclass for a new spare through
 * getNewBub.
 */
package com.me.bubengine;

import com.badlogic.gdx.math.Vector2;

public abstract class Cannon implements Movable {
	/**
	 * Read from the cvar map when the class loads, so the map must be loadable by then.
	 */
	public static float ANG_VEL_DAMPING =
			CvarManager.map().getNumber("cannon_ang_vel_damp");

	private float mTrackSpeed = 1000;

	private float mPosX, mPosY;
	private float mCannonLen; // length of cannon barrel
	private float mAimRange;  // degrees
	/**
	 * mCurrBub sits at the barrel tip once its mover is done; mSpareBub is the next one to load.
	 */
	private BubbleBase mCurrBub, mSpareBub;
	private Mover mCurrBubMover;
	private Mover mSpareBubMover;

	/**
	 * Position at the previous logic call, which logic uses to turn movement into a velocity.
	 */
	private float mLastPosX, mLastPosY;
	private float mVelX, mVelY;

	// Length-one vector representing the aim direction of the cannon.
	private Vector2
		mAimVec,
		mAimDest; // Where the cursor is during cannon control

	// Non-smooth tracking snaps the cannon to the target cursor
	// position (as constrained by the aim range).
	// Smooth tracking makes the cannon accelerate and decelerate
	// in the direction facing the cursor.
	private boolean mSmoothTracking;
	
	// The angular velocity at which the cannon is spinning.
	private float mAngVel;

	// The x and y parameters are the location of the center of the
	// pivot of the cannon.
	public Cannon(float x, float y, Mover currBubMover,
			Mover spareBubMover) {
		mPosX = x;
		mPosY = y;

		mCannonLen = 0; // length of cannon barrel
		mAimRange = 180; // degrees
		mCurrBub = null;
		mSpareBub = null;

		mCurrBubMover = currBubMover;
		mSpareBubMover = spareBubMover;

		mCurrBubMover.setProgress(1);
		mSpareBubMover.setProgress(1);

		mLastPosX = x;
		mLastPosY = y;

		mVelX = 0;
		mVelY = 0;

		mAimVec = new Vector2(0, -1);
		mAimDest = new Vector2(x, y - 100);

		mSmoothTracking = false;
	}

	public void setTrackSpeed(float speed) {
		mTrackSpeed = speed;
	}

	public void setSmoothTracking(boolean smooth) {
		mSmoothTracking = smooth;
	}

	public Cannon setAimRange(float range) {
		mAimRange = range;
		return this;
	}

	public Cannon setLen(float len) {
		mCannonLen = len;
		return this;
	}

	public float getPosX() {
		return mPosX;
	}

	public float getPosY() {
		return mPosY;
	}

	// Moves the aim destination along with the cannon.
	public void setPosX(float posX) {
		// Shifting mAimDest by the same offset keeps the aim direction unchanged when the cannon
		// moves.
		mAimDest.x += posX - mPosX;
		mPosX = posX;
	}

	public void setPosY(float posY) {
		mAimDest.y += posY - mPosY;
		mPosY = posY;
	}

	public float getVelX() {
		return mVelX;
	}

	public float getVelY() {
		return mVelY;
	}

	public Cannon setAimDest(float x, float y) {
		mAimDest.set(x, y);
		return this;
	}

	public float getAimVecX() { return mAimVec.x; }
	public float getAimVecY() { return mAimVec.y; }

	public float getCannonTipX() {
		return mPosX + mAimVec.x * mCannonLen;
	}

	public float getCannonTipY() {
		return mPosY + mAimVec.y * mCannonLen;
	}

	public float getAimAngle() {
		return mAimVec.angle();
	}

	public BubbleBase getCurrBub() {
		return mCurrBub;
	}

	public BubbleBase getSpareBub() {
		return mSpareBub;
	}

	public Cannon setCurrBub(BubbleBase bub) {
		mCurrBub = bub;
		mCurrBubMover.setMovable(bub);

		if (mCurrBub != null) {
			// While its mover is still running, a newly set bubble is placed at the mover's
			// pivot-relative position; otherwise it is placed at the barrel tip.
			if (mCurrBubMover.done())
				mCurrBub.setPos(getCannonTipX(), getCannonTipY());
			else
				mCurrBub.setPos(mCurrBubMover.getX() + mPosX,
						mCurrBubMover.getY() + mPosY);
		}
		return this;
	}

	public Cannon setSpareBub(BubbleBase bub) {
		mSpareBub = bub;

		mSpareBubMover.setMovable(bub);
		if (mSpareBub != null)
			mSpareBub.setPos(mSpareBubMover.getX() + mPosX,
					mSpareBubMover.getY() + mPosY);

		return this;
	}

	// Swaps the spare bub and current bub.
	public void swapBubs() {
		BubbleBase temp = getCurrBub();
		setCurrBub(getSpareBub());
		setSpareBub(temp);
	}

	/**
	 * If no bubble is loaded, the spare still moves up and a new spare is requested, and null is
	 * returned.
	 */
	public BubbleBase shoot(float speed) {
		BubbleBase shotBub = mCurrBub;

		setCurrBub(mSpareBub);
		setSpareBub(getNewBub());

		if (mCurrBubMover != null)
			mCurrBubMover.reset();
		if (mSpareBubMover != null)
			mSpareBubMover.reset();

		if(shotBub != null) {
			shotBub.posX = getCannonTipX();
			shotBub.posY = getCannonTipY();

			// The cannon's own velocity is added to the shot. For example, aim (0,-1), speed 850
			// and a cannon moving at velX 50 give a shot velocity of (50, -850).
			shotBub.velX = getAimVecX() * speed + getVelX();
			shotBub.velY = getAimVecY() * speed + getVelY();
		}

		return shotBub;
	}

	/**
	 * Ready only when a bubble is loaded and its mover, if there is one, has finished.
	 */
	public boolean ready() {
		return mCurrBub != null &&
				(mCurrBubMover == null || mCurrBubMover.done());
	}

	// Smallest distance in degrees between two angles.
	private float smallestAngDist(float a, float b) {
		// For example, 350 and 10 differ by 340, so the smallest distance is 20.
		float d = Math.abs(a - b);
		if (d < 180) return d;
		else return 360 - d;
	}

	private void enforceAimRange() {
		// With the default range of 180, the limits are a = 180 and b = 360. A range of 120
		// narrows them to 210 and 330. An angle outside the limits snaps to the nearer one.
		float a = 180 + (180 - mAimRange) / 2;
		float b = 360 - (180 - mAimRange) / 2;
		float mid = mAimVec.angle();

		if (mid < a || mid > b) {
			if (smallestAngDist(mid, a)	< smallestAngDist(mid, b)) {
				mAimVec.setAngle(a);
			} else {
				mAimVec.setAngle(b);
			}
		}
	}

	// Checks whether or not the cursor should be controlling the cannon or not
	public boolean targetOutOfRange() {
		Vector2 delta = new Vector2(mAimDest.x - mPosX,
				mAimDest.y - mPosY);

		float a = 180 + (180 - mAimRange) / 2;
		float b = 360 - (180 - mAimRange) / 2;
		float mid = delta.angle();

		float d2 = delta.dot(delta);
		// A target closer to the pivot than the barrel length also counts as out of range.
		return d2 < mCannonLen * mCannonLen || mid < a || mid > b;
	}

	public boolean targetOutOfRange(float targX, float targY) {
		Vector2 delta = new Vector2(targX - mPosX,
				targY - mPosY);

		float a = 180 + (180 - mAimRange) / 2;
		float b = 360 - (180 - mAimRange) / 2;
		float mid = delta.angle();

		float d2 = delta.dot(delta);
		return d2 < mCannonLen * mCannonLen || mid < a || mid > b;
	}

	public void adjustAimVec(float k, float dt) {
		Vector2 delta = new Vector2(mAimDest.x - mPosX, mAimDest.y - mPosY);
		// Perpendicular to cannon
		Vector2 n = new Vector2(-mAimVec.y, mAimVec.x);

		delta.nor();
		n.nor();

		// The dot product of the target direction with the aim's perpendicular is the sine of the
		// angle between them. Turning speed in degrees per second is therefore k times that sine,
		// and it slows as the aim lines up.
		mAngVel = delta.dot(n) * k;
		mAimVec.rotate(mAngVel * dt);

		enforceAimRange();
	}

	private void adjustAimVec(float targX, float targY, float k, float dt) {
		Vector2 delta = new Vector2(targX - mPosX, targY - mPosY);
		// Perpendicular to cannon
		Vector2 n = new Vector2(-mAimVec.y, mAimVec.x);

		delta.nor();
		n.nor();

		mAngVel = delta.dot(n) * k;
		mAimVec.rotate(mAngVel * dt);

		enforceAimRange();
	}

	public void pointAt(float x, float y) {
		mAimDest.set(x, y);
		mAimVec.x = x - mPosX;
		mAimVec.y = y - mPosY;
		mAimVec.nor();
		enforceAimRange();
	}

	private void handleBubLogic(float dt) {
		if (mCurrBubMover != null && !mCurrBubMover.done()) {
			mCurrBubMover.logic(dt);
			if (mCurrBub != null) {
				// Adds the pivot to the bubble's position after the mover step, matching the
				// pivot-relative mover coordinates used in setCurrBub.
				mCurrBub.posX += mPosX;
				mCurrBub.posY += mPosY;
			}
		} else if (mCurrBub != null) {
			mCurrBub.posX = getCannonTipX();
			mCurrBub.posY = getCannonTipY();
		}
		if (mSpareBubMover != null) {
			mSpareBubMover.logic(dt);
			if (mSpareBub != null) {
				mSpareBub.posX += mPosX;
				mSpareBub.posY += mPosY;
			}
		}
	}

	public void logic(float dt) {
		// Velocity is the distance moved since the previous logic call divided by dt.
		mVelX = (mPosX - mLastPosX) / dt;
		mVelY = (mPosY - mLastPosY) / dt;

		mLastPosX = mPosX;
		mLastPosY = mPosY;

		handleBubLogic(dt);

		if (mSmoothTracking) {
			// When the target is out of range, the cannon coasts on its damped angular velocity,
			// then is steered toward a point 100 below the pivot at a tenth of the track speed.
			if (targetOutOfRange()) {
				mAimVec.rotate(mAngVel * dt);
				mAngVel *= ANG_VEL_DAMPING;
				enforceAimRange();

				adjustAimVec(mPosX, mPosY - 100, mTrackSpeed * 0.1f, dt);
			} else {
				adjustAimVec(mTrackSpeed, dt);
			}
		} else {
			// Without smooth tracking, the aim snaps straight toward mAimDest and is then clamped
			// to the aim range.
			pointAt(mAimDest.x, mAimDest.y);
			enforceAimRange();
		}
	}

	public abstract BubbleBase getNewBub();
}
