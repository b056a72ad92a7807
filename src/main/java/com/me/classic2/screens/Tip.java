/*
 * Fades a texture region chosen by the caller in and out at a fixed position, optionally bobbing
 * it; fadeIn and fadeOut only set a rate, and only logic moves alpha, so logic must run each
 * frame.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.Util;
import com.me.classic2.Renderer;

public class Tip {
    public static float FADE_OUT_TIME = 0.5f;

    private TextureRegion mReg;
    private float mAlpha;
    private float mTime;
    private float mAlphaStep;

    private float mPosX;
    private float mPosY;

    private boolean mFloating;

    public Tip(TextureRegion texReg, float x, float y, boolean floating) {
        mReg = texReg;
        mTime = 0;
        mAlpha = 0;
        mAlphaStep = 0;
        mPosX = x;
        mPosY = y;
        mFloating = floating;
    }

    public void reset() {
        mTime = 0;
        mAlpha = 0;
        mAlphaStep = 0;
    }

    public void fadeOut() {
        // logic never bounds mAlpha, so it keeps drifting after a fade ends; it goes through
        // Util.clampf before the step reverses.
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
    }

    public void draw(SpriteBatch batch) {
        if (mAlpha > 0.001f) {
            // The bob follows mTime, which reset sets back to 0; tips that do not float get no
            // offset.
            float floatOffs = mFloating ? Util.periodic(mTime) * 5 : 0;
            batch.setColor(1, 1, 1, Util.clampf(mAlpha));
            Renderer.draw(batch, mReg, mPosX, mPosY + floatOffs);
        }
    }
}
