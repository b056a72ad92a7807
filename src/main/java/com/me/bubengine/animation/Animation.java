package com.me.bubengine.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * The engine's frame animation. Play modes:<br>
 * 0 normal, 1 reversed, 2 loop, 3 loop reversed, 4 loop ping-pong, 5 loop random
 * (the order of gdx's PlayMode), 6 once forth and back (a blink).
 */
public class Animation {
	public static final int NORMAL = 0;
	public static final int REVERSED = 1;
	public static final int LOOP = 2;
	public static final int LOOP_REVERSED = 3;
	public static final int LOOP_PINGPONG = 4;
	public static final int LOOP_RANDOM = 5;
	public static final int PINGPONG_ONCE = 6;

	public float frameDuration;
	private final int mPlayMode;
	private final com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> mAnim;

	public Animation(float frameDuration, Array<? extends TextureRegion> keyFrames, int playMode) {
		this.frameDuration = frameDuration;
		mPlayMode = playMode;
		mAnim = new com.badlogic.gdx.graphics.g2d.Animation<TextureRegion>(frameDuration, keyFrames,
				com.badlogic.gdx.graphics.g2d.Animation.PlayMode.values()[playMode == PINGPONG_ONCE ? NORMAL : playMode]);
	}

	public TextureRegion getKeyFrame(float stateTime) {
		mAnim.setFrameDuration(frameDuration);
		if (mPlayMode == PINGPONG_ONCE) {
			int last = getKeyFrames().length - 1;
			int frame = Math.min((int) (stateTime / frameDuration), 2 * last);
			return getKeyFrames()[frame > last ? 2 * last - frame : frame];
		}
		return mAnim.getKeyFrame(stateTime);
	}

	public TextureRegion[] getKeyFrames() {
		return mAnim.getKeyFrames();
	}

	public int getPlayMode() {
		return mPlayMode;
	}

	public boolean isAnimationFinished(float stateTime) {
		int frames = mPlayMode == PINGPONG_ONCE ? 2 * getKeyFrames().length - 1 : getKeyFrames().length;
		return (int) (stateTime / frameDuration) >= frames - 1;
	}

	// nothing sets a speed modifier: every animation plays at its own frame rate
	public float getSpeedModifier(float stateTime) {
		return 1f;
	}

	public void enableSpeedModifiers() {
	}
}
