package com.me.bubengine.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Animated actor which uses an Animation object to draw itself. Supports the
 * animation's speed modifier.
 *
 */
public class AnimatedActor extends Actor {
    private boolean mUseKeyframeDims = true; // whether to use the current
                                  // keyframe's dimensions (AtlasRegion's
                                  // originalWidth, originalHeight) or this
                                  // Actor's getWidth() and getHeight().
    private AnimationPlayer mPlayer;
    
    /**
     * Uses an empty AnimationPlayer<br>
     * Equivalent of AnimatedActor(new AnimationPlayer());
     */
    public AnimatedActor() {
        mPlayer = new AnimationPlayer();
    }
    
    /**
     * Passes an AnimationPlayer as argument to this Actor.
     */
    public AnimatedActor(AnimationPlayer player) {
        mPlayer = player;
    }
    
    public AnimationPlayer getPlayer() {
        return mPlayer;
    }
    
    /**
     * @param b
     *            use keyframe dimensions when drawing it - true = use keyframe's
     *            dims; false = use this Actor's getWidth() and getHeight()
     */
    public void setUseKeyframeSize(boolean b) {
        mUseKeyframeDims = b;
    }
    
    /**
     * Updates this Actor's animation's time stamp.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // The actor's own actions advance first, then the animation clock moves by the same delta.
        mPlayer.logic(delta);
    }
    
    public void draw(SpriteBatch batch, float parentAlpha) {
        Color c = getColor();
        TextureAtlas.AtlasRegion kf = mPlayer.getKeyframe();
        // getKeyframe returns null when the player holds no animation, so give the player an
        // animation before this actor is drawn.
        float wid = mUseKeyframeDims ? kf.originalWidth : getWidth();
        float ht = mUseKeyframeDims ? kf.originalHeight : getHeight();
        
        // The tint folds the group's alpha into the actor's alpha. For example, 0.5 actor alpha
        // under a 0.5 parent draws at 0.25. The batch keeps this colour after the call.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        
        float unScaleFix = 1.0f; // extra factor applied on top of the actor's scale
        // Trimmed atlas regions carry offsetX/offsetY. Adding them puts the stripped frame where
        // it sat in the untrimmed image.
        batch.draw(kf, getX() + kf.offsetX, getY() + kf.offsetY,
                getOriginX(), getOriginY(), wid, ht,
                unScaleFix * getScaleX(), unScaleFix * getScaleY(),
                getRotation());
    }
}
