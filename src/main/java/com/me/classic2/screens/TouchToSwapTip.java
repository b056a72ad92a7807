/*
 * Shows a swap hint: the "misc/swap" background bobs near the tip position, and a looping tap
 * animation sits under a "misc/hand" sprite, all faded by one alpha. As with the other tips, the
 * caller chooses fadeIn or fadeOut and calls logic and draw each frame.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;
import com.me.bubengine.animation.AnimationManager;
import com.me.bubengine.animation.AnimationPlayer;
import com.me.classic2.Renderer;

public class TouchToSwapTip {
    public static float FADE_OUT_TIME = 0.5f;

    private TextureRegion mBgReg;
    private TextureRegion mHandReg;
    private AnimationPlayer mAnimPlayer;

    private float mAlpha;
    private float mTime;
    private float mAlphaStep;

    private float mPosX;
    private float mPosY;

    public TouchToSwapTip(float x, float y) {
        mTime = 0;
        mAlpha = 0;
        mAlphaStep = 0;
        mPosX = x;
        mPosY = y;
        mBgReg = SpriteSheetManager.findRegion("misc/swap");
        mHandReg = SpriteSheetManager.findRegion("misc/hand");

        mAnimPlayer = new AnimationPlayer();
        mAnimPlayer.play(AnimationManager.get("misc/tap", 10.0f, Animation.LOOP));
    }

    public void reset() {
        mTime = 0;
        mAlpha = 0;
        mAlphaStep = 0;
    }

    public void fadeOut() {
        mAlpha = Util.clampf(mAlpha);
        mAlphaStep = -1 / FADE_OUT_TIME;
    }

    public void fadeIn() {
        mAlpha = Util.clampf(mAlpha);
        mAlphaStep = 1 / FADE_OUT_TIME;
    }

    public void logic(float dt) {
        mTime += dt;
        mAlpha += mAlphaStep * dt;
        mAnimPlayer.logic(dt);
    }

    public void draw(SpriteBatch batch) {
        if (mAlpha > 0.001f) {
            // The background sits 10 units off mPosY plus a periodic bob scaled by 5; the tap and
            // hand layers do not bob.
            float bgOffsY = 10 + Util.periodic(mTime) * 5;
            float handOffsX = 25;
            float handOffsY = 110;

            batch.setColor(1, 1, 1, Util.clampf(mAlpha));
            Renderer.draw(batch, mBgReg, mPosX + 5, mPosY + bgOffsY);
            // The hand sits at (25, 110) from the tip position. The 50 by 50 tap frame is shifted
            // by (-10, -25) from the hand, to (15, 85), and is drawn first so the hand covers it.
            Renderer.draw(batch, mAnimPlayer.getKeyframe(), mPosX + handOffsX - 10, mPosY + handOffsY - 25, 50, 50);
            Renderer.draw(batch, mHandReg, mPosX + handOffsX, mPosY + handOffsY);
        }
    }
}
