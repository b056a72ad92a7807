/*
 * A colour bubble that keeps cycling its look and its single colour group through red, green and
 * blue. getType still reports the type it was built with. The cycle stops once it is popped, so
 * the pop animation keeps the colour it showed at that moment.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Group;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;

public class BlinkingBubble extends NormalBubble {
	public static final float BLINK_RATE = 2.0f;
	private float mAccum = 0;
	private int mIndex;
	private static final Type[] MIMIC_TYPE_ARR = {
		Type.RED,
		Type.GREEN,
		Type.BLUE
	};
	private static final Group[] GROUP_ARR = {
		Group.RED,
		Group.GREEN,
		Group.BLUE
	};
	
	public BlinkingBubble(Type type, float x, float y) {
		// The parent is built as RED, so its constructor succeeds. Then mType is overwritten, and
		// getType returns the caller's type while the drawing and matching follow mIndex.
		super(Type.RED, x, y);
		mType = type;
		mIndex = Util.randi(0, MIMIC_TYPE_ARR.length - 1);
		// Random phase, so blinking bubbles do not all switch together.
		mAccum = Util.randf();
		updateOnBlink();
	}	
	
	/**
	 * The group set is cleared before adding, so the bubble matches exactly one colour at a time.
	 */
	private void updateOnBlink() {
		mAnimPlayer.play(Bubble.getAnim(MIMIC_TYPE_ARR[mIndex], "idle"));
		mGroupSet.clear();
		mGroupSet.add(GROUP_ARR[mIndex]);
	}
	
	@Override
	public void onPop() {
		mAnimPlayer.play(Bubble.getAnim(MIMIC_TYPE_ARR[mIndex], "pop", 10, Animation.NORMAL));
		mPopped = true;
		mGrowthRate = Util.randf(10, 20);
		
		velX *= .1f;
		velY *= .1f;
	}
	
	@Override
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		
		mAccum += BLINK_RATE * timeDelta;
		// At BLINK_RATE 2, mAccum passes 1 about every 0.5 s. The index then advances
		// RED→GREEN→BLUE→RED.
		if (mAccum > 1 && !mPopped) {
			mAccum = 0;
			mIndex = (mIndex + 1) % MIMIC_TYPE_ARR.length;
			updateOnBlink();
		}
	}
}
