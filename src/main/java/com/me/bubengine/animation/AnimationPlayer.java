package com.me.bubengine.animation;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Manages a (single) Animation object's playback.<br>
 * NOTE: Does not extend from Actor; that is preferably done with {@link AnimatedActor}.
 *
 */
public class AnimationPlayer {
	/**
	 * Seconds of animation time, already scaled by mSpeed and the animation's speed modifier.
	 */
	private float mTime; // amount of time this animation has been playing
	private float mSpeed = 1f; // speed multiplier (1f is animation FPS speed)
	private boolean mPlaying;
    private Animation mAnim; 
	
    /**
     * Creates the player with an Animation.<br>
     * To start playing again, for example, use {@link #play(Animation)}.
     * @param anim the animation to play
     */
	public AnimationPlayer(Animation anim) {
		mAnim = anim;
		mPlaying = true;
	}
	
	/**
	 * Create an empty player and play an animation with {@link #play(Animation)}
	 */
	public AnimationPlayer() {
		// With no animation, logic() does nothing, getKeyframe() is null and finishedPlaying() is
		// true until play() is called.
		mPlaying = true;
	}
	
	/**
	 * Multiplies the speed at which the animation's time advances
	 * @param amount animation speed factor (1.0f = same speed as orig anim)
	 */ 
	public void setSpeed(float amount) {
		mSpeed = amount;
	}

   public void setTime(float seconds) {
       mTime = seconds;
    }
	
	/**
	 * Pause: false; Play again: true.
	 * @param playing play/pause
	 * @see #play(Animation)
	 */
	public void setPlaying(boolean playing) {
		mPlaying = playing;
	}
	
    /**
     * Sets the current keyframe time.<br>
     * NOTE: reseting the animation back to zero is as easy as setTime(0)
     * @param keyFrame
     * 				Index of keyFrame to go to. (0 is first)
     */
	public void setKeyFrame(int keyFrame) {
		if (mAnim != null)
			mTime = mAnim.frameDuration * keyFrame;
	}
	
	/**
	 * Starts playing the Animation 
	 */
	public void play(Animation anim) {
		mAnim = anim;
		// The clock restarts even when the same animation is passed again.
		mTime = 0;
		mPlaying = true;
	}
	
    /**
     * Advances the animation's time.<br>
     * Needs to be called once every frame.
     * 
     * @param dt
     *            delta time since the last frame
     */
	public void logic(float dt) {
		if (mAnim != null && mPlaying) {
			// The modifier is sampled at the time before the step. A speed of 0 freezes playback.
			mTime += dt * mSpeed * mAnim.getSpeedModifier(mTime);
		}
	}
	
	/**
	 * Checks if the current playMode (frame sequence playback mode) is looped, by the play mode values of Animation.
	 */
	public boolean isLooped() {
        // Needs a non-null animation. finishedPlaying() checks for null before calling this.
        switch (mAnim.getPlayMode()) {
		case Animation.LOOP:
		case Animation.LOOP_REVERSED:
		case Animation.LOOP_PINGPONG:
		case Animation.LOOP_RANDOM:
		    return true;
		}
		return false;
	}
	
    /**
     * Whether the current animation has completed its playback.<br>
     * Looped animations never finish; other modes finish once the last frame has been reached.
     * @return
     * 		-true if it's finished or there is no animation; -false if it's still playing
     */
	public boolean finishedPlaying() {
		if (mAnim == null) {
			return true;
		}
		if (isLooped())
			return false;
		else
			return mAnim.isAnimationFinished(mTime);
	}
	
    /**
     * Get the current keyframe (frame image) to display.
     * 
     * @return keyframe (animation frame), or null if there is no animation
     */
    public TextureAtlas.AtlasRegion getKeyframe() {
        return mAnim == null ? null : (TextureAtlas.AtlasRegion) mAnim.getKeyFrame(mTime);
    }

}
