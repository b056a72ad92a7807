/*
 * A mold bubble can cover another type. It blinks when anything hits it and looks left or right
 * every 12 to 24 s. The covered type is drawn beneath it at 95% size.
 */
package com.me.classic2.bubs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.bubengine.BubbleBase;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;

public class MoldBubble extends Bubble {
	private Type mTypeBeneath;
	
	/**
	 * Random first delay, so mold bubbles do not all look around at the same moment.
	 */
	float mLookTimeout = Util.randf(0, 20);
	
	public MoldBubble(Type type, float x, float y) {
		super(type, x, y);
	}
	
	public void formOver(Type typeBeneath) {
		mTypeBeneath = typeBeneath;
		play("form", 15, Animation.NORMAL);
	}
	
	/**
	 * Overrides the BubbleBase overload, so the typed Bubble.onCollision hook is not reached for
	 * mold.
	 */
	@Override
	public void onCollision(BubbleBase other) {
		play("blink", 20, Animation.PINGPONG_ONCE);
	}
	
	//randomly looks left or right
	@Override
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		
		mLookTimeout -= timeDelta;
		if (mLookTimeout < 0) {
			play(Util.randi() % 2 == 0 ? "look_left" : "look_right", 10, 0);
			// After each look, the next one comes 12 to 24 s later.
			mLookTimeout = Util.randf(12, 24);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float size) {
		if (mTypeBeneath != null) {
			float s = size * .95f;
			
			TextureAtlas.AtlasRegion beneath = (TextureAtlas.AtlasRegion) getAnim(mTypeBeneath, "idle").getKeyFrame(0);
			batch.draw(beneath,
					   posX + beneath.offsetX - s * .5f,
					   posY + beneath.offsetY - s * .5f,
					   s,
					   s);
		}
		super.draw(batch, size);
	}
	
}
