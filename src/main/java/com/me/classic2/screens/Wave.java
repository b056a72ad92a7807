/*
 * Plays a wave strip whose shown frame follows two triangular waves of its own timer rather than
 * normal playback; logic only advances the timer, and draw picks the frame and stretches it.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;
import com.me.bubengine.animation.AnimationManager;

public class Wave {
    public static float WAVE_SCALE_X = 1;

    private Animation mAnim;
    private float mTimer;

    private float mOffs1;

    public Wave() {
        mAnim = AnimationManager.get("effects/wave", 10.0f, Animation.LOOP);
        // mTimer starts at 0, so this and mOffs1 give each Wave a random phase and separate waves
        // drift out of step.
        mTimer += Util.randf() * 1;

        mOffs1 = Util.randf() * 10;
    }

    public void logic(float dt) {
        mTimer += dt;
    }

    public void draw(SpriteBatch batch, float x, float y) {
        // Amplitude varies over time and scales which part of the animation is played
        float amp = 0.5f + Util.periodicTri(mTimer + mOffs1, 0.1f) * 0.5f;
        int frameIndex = (int) (Util.periodicTri(mTimer, 0.7f) * amp * mAnim.getKeyFrames().length);

        // The keyframes must be atlas regions, because their offsetX and offsetY are used to place
        // the frame.
        TextureAtlas.AtlasRegion keyFrame = (TextureAtlas.AtlasRegion) mAnim.getKeyFrames()[frameIndex];
        float w = keyFrame.getRegionWidth() * WAVE_SCALE_X;
        float h = keyFrame.getRegionHeight() * 0.80f;

        batch.draw(keyFrame, x + keyFrame.offsetX, y + keyFrame.offsetY, w, h);
    }
}
