/*
 * A foam bubble can be drawn over another type. When a neighbour pops, it asks to be swapped for a
 * NormalBubble of the covered type, or else of the trigger's first group, and plays the foam
 * sound.
 */
package com.me.classic2.bubs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.bubengine.animation.Animation;
import com.me.classic2.SoundManager;

public class FoamBubble extends Bubble {

	/**
	 * Null until formOver is called. In that case the replacement colour comes from the popping
	 * neighbour.
	 */
	Type mTypeBeneath;
	public FoamBubble(Type type, float x, float y) {
		super(type, x, y);
	}
	
	@Override
	public void onNeighborPop(Bubble trigger) {
		NormalBubble rep = mTypeBeneath != null ? new NormalBubble(mTypeBeneath, 0, 0) : new NormalBubble(trigger.getGroupSet().getFirst());
		// Resetting the new bubble's foam timer to 0 starts its foam-dispersal timing.
		rep.disperseFoam();
		requestReplacement(rep);
		SoundManager.play("foam");
	}
	
	public void formOver(Type typeBeneath) {
		mTypeBeneath = typeBeneath;
		play("form", 15, Animation.NORMAL);
	}
	
	@Override
	public void draw(SpriteBatch batch, float size) {
		if (mTypeBeneath != null) {
			// The covered bubble's first idle frame is drawn at 95% size before the foam, so the
			// foam sits on top.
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
	
	@Override
	public void onFall() {
		super.onFall();
	}
	
	@Override 
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		
	}
}
