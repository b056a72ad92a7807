/*
 * Wraps one animation as an effect. init creates a fresh player for the named animation, logic
 * advances it, getKeyframe exposes the current frame, and the effect is dead once the player
 * reports it has finished.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.animation.AnimationManager;
import com.me.bubengine.animation.AnimationPlayer;
import com.me.bubengine.effects.Effect;

public class AnimatedParticle implements Effect {

    private AnimationPlayer mAnimPlayer;
    /**
     * These are only stored here and are public so other code can read them.
     */
    public float posX, posY, offsX, offsY;

    /**
     * Must run before logic, getKeyframe or isDead, because all three use the player it creates;
     * calling it again replaces that player.
     */
    public void init(float posX, float posY,
            float offsX, float offsY,
            String animName, float fps, int loopMode) {
        this.posX = posX;
        this.posY = posY;
        this.offsX = offsX;
        this.offsY = offsY;
        mAnimPlayer = new AnimationPlayer();
        mAnimPlayer.play(AnimationManager.get(animName, fps, loopMode));
    }

    public TextureRegion getKeyframe() {
        return mAnimPlayer.getKeyframe();
    }

    @Override
    public void logic(float dt) {
        mAnimPlayer.logic(dt);
    }

    @Override
    public boolean isDead() {
        return mAnimPlayer.finishedPlaying();
    }

    @Override
    public boolean isOutside(Rectangle bounds, float margin) {
        return false;
    }

}
