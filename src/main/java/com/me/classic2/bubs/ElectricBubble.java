/*
 * An electric bubble loops its idle animation. At random intervals of 4 to 6 s it plays a one-shot
 * effect animation with a zap sound.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;
import com.me.classic2.SoundManager;

public class ElectricBubble extends Bubble {
	private static float EFFECT_TIMEOUT_MIN = 4.0f;
	private static float EFFECT_TIMEOUT_MAX = 6.0f;
	private float mEffectTimeout = 0.0f;
	
	public ElectricBubble(Type type, float x, float y) {
		super(type, x, y);		
		// Replaces the 30 fps idle started by Bubble's constructor with a 20 fps one.
		play("idle", 20, Animation.LOOP);		
		// The first timeout is drawn from 0 to the maximum, so new bubbles do not all zap at once.
		mEffectTimeout = Util.randf(0, EFFECT_TIMEOUT_MAX);
	}
	
	@Override
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		
		mEffectTimeout -= timeDelta;
		if (mEffectTimeout < 0) {
			play("effect", 10, Animation.NORMAL);
			mEffectTimeout = Util.randf(EFFECT_TIMEOUT_MIN, EFFECT_TIMEOUT_MAX);
			SoundManager.playZap();
		}
	}

}
