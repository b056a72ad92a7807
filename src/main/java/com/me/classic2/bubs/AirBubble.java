/*
 * An air bubble that wobbles its drawn size over time. Once popped, it slows down and swells for a
 * moment before it plays a pop sound and removes itself.
 */
package com.me.classic2.bubs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.bubengine.Util;
import com.me.classic2.SoundManager;

public class AirBubble extends Bubble {	
	private boolean mPopped;	
	private float mGrowthRate;
	private float mGrowth;	
	/**
	 * Random starting phase, so neighbouring air bubbles do not wobble in step.
	 */
	private float mWobble = Util.randf(0, 20);
	
	public AirBubble(Type type, float x, float y) {
		super(type, x, y);		
	}
	
	@Override
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		
		//wobble
		mWobble += 10f * timeDelta;
		
		// Growth only builds after onPop.
		if (mPopped) {
			mGrowth += mGrowthRate * timeDelta;
		}
		
		// With a growth rate of 30 per second, growth passes 5 after about 0.17 s. That ends the
		// bubble with a pop sound.
		if (mGrowth > 5) {
			SoundManager.playPop();
			requestDeath();
		}
	}
	
	@Override
	public void onPop() {
		mPopped = true;
		mGrowthRate = Util.randf(20, 40);		
		
		velX *= .1f;
		velY *= .1f;
	}
	
	@Override
	public void onFall() {
		// A falling air bubble only gets mGravity changed. It does not take Bubble's accelY and
		// velY fall kick.
		mGravity = 100;
	}
	
	@Override
	public boolean countFall() {
		return false;
	}
	
	@Override
	public void draw(SpriteBatch batch, float size) {
		TextureAtlas.AtlasRegion keyFrame = mAnimPlayer.getKeyframe();
		
		// Two different frequencies on the x and y scale give a squash-and-stretch look of up to
		// ±20%.
		float sx = 1.0f + Util.periodic(mWobble * .08f) * .2f;
		float sy = 1.0f + Util.periodic(-mWobble * .1f) * .2f;
		// Growth is added in absolute units on top of the scaled size, so the swelling does not
		// depend on the bubble size.
		float w = size * sx + mGrowth;
		float h = size * sy + mGrowth;
		batch.draw(keyFrame,
				   posX + keyFrame.offsetX - w * .5f,
				   posY + keyFrame.offsetY - h * .5f,
				   w, h);
	}
	
}
