/*
 * The six plain colour bubbles join the group of their own colour. They can be built from a type
 * or from a colour group, and the two mapping methods convert between them. Popping or shredding
 * plays a pop animation, slows the bubble and starts a growth counter. logic then removes the
 * bubble with a pop sound once growth passes 30. A cannon bubble moving faster than 600 upward on
 * y pops itself.
 */
package com.me.classic2.bubs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.bubengine.Group;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;
import com.me.bubengine.effects.ParticleSpark;
import com.me.classic2.SoundManager;

public class NormalBubble extends Bubble {
	public boolean	  isCannonBub;
	public boolean	  mPopped;
	/**
	 * Both timers count up from reset. Starting at 100 means no effect has just begun until
	 * fadeOutRainbow or disperseFoam sets the timer to 0.
	 */
	protected float mRainbowTimer = 100.0f;
	protected float mFoamTimer = 100.0f;
	protected float mGrowth;
	protected float mGrowthRate;
	protected float mGrowthDelay = Util.randf(0, 1);
	
	protected static ParticleSpark sSpark = new ParticleSpark();
	
	public NormalBubble(Type type, float x, float y) {
		super(type, x, y);			
		switch (type) {
		case RED:
			getGroupSet().add(Group.RED);
			break;
		case GREEN:
			getGroupSet().add(Group.GREEN);
			break;
		case BLUE:
			getGroupSet().add(Group.BLUE);
			break;
		case CYAN:
			getGroupSet().add(Group.CYAN);
			break;
		case MAGENTA:
			getGroupSet().add(Group.MAGENTA);
			break;
		case YELLOW:
			getGroupSet().add(Group.YELLOW);
			break;
		// Non-colour types get no group, so they match nothing.
		default:
			break;
		}
	}
	
	public static Group typeToGroup(Type type) {
		Group group;
		switch (type) {
		case RED:
			group = Group.RED;
			break;
		case GREEN:
			group = Group.GREEN;
			break;
		case BLUE:
			group = Group.BLUE;
			break;
		case CYAN:
			group = Group.CYAN;
			break;
		case MAGENTA:
			group = Group.MAGENTA;
			break;
		case YELLOW:
			group = Group.YELLOW;		
			break;
		default:
			group = Group.NONE;
			break;
		}
		
		return group;
	}
	
	/**
	 * Returns null for NONE and other non-colour groups. The Group constructor then passes null to
	 * the main constructor.
	 */
	public static Type groupToType(Group group) {
		Type type;
		switch (group) {
		case RED:
			type = Type.RED;
			break;
		case GREEN:
			type = Type.GREEN;
			break;
		case BLUE:
			type = Type.BLUE;
			break;
		case CYAN:
			type = Type.CYAN;
			break;
		case MAGENTA:
			type = Type.MAGENTA;
			break;
		case YELLOW:
			type = Type.YELLOW;
			break;
		default:
			type = null;
			break;
		}	
		return type;
	}
	
	/**
	 * Placed at 0,0. The position is left to whoever takes the bubble.
	 */
	public NormalBubble(Group group) {
		this(groupToType(group), 0, 0);
	}
	
	public void fadeOutRainbow() {
		mRainbowTimer = 0;
	}
	
	public void disperseFoam() {
		mFoamTimer = 0;
	}
	
	@Override
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		mAnimPlayer.logic(timeDelta);
		
		//rainbow flash		
		mRainbowTimer += timeDelta;

		//foam blow
		mFoamTimer += timeDelta;
		
		//pop growth
		if (mPopped) {
			mGrowth += mGrowthRate * timeDelta;
		}
		
		// With a growth rate between 80 and 200 per second, removal comes about 0.15 to 0.375 s
		// after the pop.
		if (mGrowth > 30) {
			requestDeath();
			SoundManager.playPop();
		}
		
		//check bullet crashes
		if (isCannonBub && velY > 600) {
			onPop();
		}
	}
	
	@Override
	public void onPop() {		
		play("pop", 15, Animation.NORMAL);
		mPopped = true;
		
		// A random rate, so bubbles in one cluster burst at slightly different times.
		mGrowthRate = Util.randf(80, 200);		
		velX *= .1f;
		velY *= .1f;
	}
	
	/**
	 * Same as onPop but with the pop animation at 30 fps, so it plays twice as fast.
	 */
	public void shred() {
		play("pop", 30, Animation.NORMAL);		
		mPopped = true;
		
		mGrowthRate = Util.randf(80, 200);		
		velX *= .1f;
		velY *= .1f;
	}
	
	@Override
	public void draw(SpriteBatch batch, float size) {
		TextureAtlas.AtlasRegion keyFrame = mAnimPlayer.getKeyframe();
		
		// Sizes from the frame region at 104% and ignores the size argument, so neighbouring
		// bubbles overlap slightly.
		float w = keyFrame.getRegionWidth() * 1.04f;
		float h = keyFrame.getRegionHeight() * 1.04f;
		batch.draw(keyFrame,
				   posX + keyFrame.offsetX - w * .5f,
				   posY + keyFrame.offsetY - h * .5f,
				   w, h);
	}
}
