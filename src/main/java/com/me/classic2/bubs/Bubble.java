/*
 * Base bubble for this game. It pairs a Type with an AnimationPlayer and a GroupSet, and its plain
 * default hooks are overridden by the subclasses. Animations are looked up by a key built from the
 * type name and an animation name, with a colour-blind prefix chosen from the config. logic
 * advances the animation after the engine base logic, and draw centres the current frame on the
 * position.
 */
package com.me.classic2.bubs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.bubengine.BubbleBase;
import com.me.bubengine.GroupSet;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;
import com.me.bubengine.animation.AnimationManager;
import com.me.bubengine.animation.AnimationPlayer;
import com.me.classic2.ConfigManager;
import com.me.classic2.SoundManager;

public class Bubble extends BubbleBase {
	
	public enum Type {
		RED,
		GREEN,
		BLUE,
		MAGENTA,
		CYAN,
		YELLOW,
		RED_DUCK,
		GREEN_DUCK,
		BLUE_DUCK,
		MAGENTA_DUCK,
		CYAN_DUCK,
		YELLOW_DUCK,
		AIR,
		SPONGE,
		VENT,
		SOAP,
		FOAM,
		MAGIC,
		MOLD,
		RAINBOW,
		RAINBOW_BOOST,
		MINE
		;
		
		/**
		 * Cached once, so value() and count() do not allocate a new array on each call.
		 */
		private static final Type[] VALUE_ARR = Type.values();
		public static Type value(int index) {
			return VALUE_ARR[index];
		}
		public static int count() {
			return VALUE_ARR.length;
		}
		public static Type random() {
			return value(Util.randi(count() - 1));
		}
		/**
		 * Only the six plain colours count. Duck and special types return false.
		 */
		public boolean isShootable() {
			return this == RED ||
				   this == BLUE ||
				   this == GREEN ||
				   this == MAGENTA ||
				   this == CYAN ||
				   this == YELLOW;
		}
	};
	protected Type mType;
	protected AnimationPlayer mAnimPlayer;
	
	public Bubble(Type type, float x, float y) {
		super(x, y);
		
		mType = type;
		mGroupSet = new GroupSet();
		mAnimPlayer = new AnimationPlayer();
		// The default looping idle at 30 fps. Subclasses may replace it in their own constructors.
		play("idle", 30, Animation.LOOP);
	}
	
	@Override
	public int getType() {
		// The engine sees types as ordinals, so reordering the enum changes the numbers reported.
		return mType.ordinal();
	}
	
	@Override
	public void logic(float timeDelta) {
		super.logic(timeDelta);
		mAnimPlayer.logic(timeDelta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float size) {
		TextureAtlas.AtlasRegion keyFrame = mAnimPlayer.getKeyframe();
		batch.draw(keyFrame,
				   posX + keyFrame.offsetX - size * .5f,
				   posY + keyFrame.offsetY - size * .5f,
				   size,
				   size);
	}
	
	@Override
	public void onPark() {
		SoundManager.play("bub_park");
	}
	
	@Override
	public void onFall() {
		// Falling bubbles accelerate downward at 800 and start with a random vertical speed.
		accelY = 800.f;
		velY = Util.randf(60,120);
	}
	
	@Override
	public void onPop() {
		requestDeath();
	}
	
	/**
	 * The casts assume every engine bubble is a Bubble. Any other BubbleBase throws
	 * ClassCastException.
	 */
	@Override
	public void onCollision(BubbleBase other) {
		onCollision((Bubble) other);
	}
	public void onCollision(Bubble other) {
		
	}
	
	@Override
	public void onNeighborPop(BubbleBase trigger) {
		onNeighborPop((Bubble)trigger);
	}
	public void onNeighborPop(Bubble trigger) {
	}	
	
	@Override
	public void onNeighborPark(BubbleBase bub) {
		onNeighborPark((Bubble)bub);
	}
	public void onNeighborPark(Bubble bub) {
		
	}
	
	/**
	 * For example, RED_DUCK with "idle" gives "bubbles/red_duck_bub_idle", or
	 * "cb_bubbles/red_duck_bub_idle" when colour-blind mode is on. The setting is read on every
	 * call.
	 */
	public static String getAnimKey(Type animType, String name) { //for colorblindmode
		return (ConfigManager.getInstance().getColorBlindOn() ? "cb_bubbles/" :
															   "bubbles/") + animType.toString().toLowerCase() + "_bub_" +  name;
	}
	
	public static Animation getAnim(Type animType, String name, float fps, int mode) {
		return AnimationManager.get(getAnimKey(animType, name), fps, mode);
	}
	
	public static Animation getAnim(Type animType, String name) {
		// Defaults to fps 0 and NORMAL mode.
		return getAnim(animType, name, 0, Animation.NORMAL);
	}
	
	/**
	 * Uses this bubble's own mType, so BlinkingBubble calls getAnim directly to show a type other
	 * than its own.
	 */
	public void play(String name, float fps, int mode) {
		mAnimPlayer.play(getAnim(mType, name, fps, mode));
	}
	
	public void play(String name) {
		mAnimPlayer.play(getAnim(mType, name));
	}
}
