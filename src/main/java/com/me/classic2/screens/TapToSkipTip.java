/*
 * Shows the "misc/skip" sprite at a fixed spot, bobbing and fading in or out; the owner picks a
 * direction with fadeIn or fadeOut, then calls logic each frame to move time and alpha, and draw
 * to render it.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.Util;
import com.me.classic2.Renderer;

public class TapToSkipTip {
    public static float FADE_OUT_TIME = 0.5f;

    private TextureRegion mReg;
    private float mAlpha;
    private float mTime;
    private float mAlphaStep;

    public TapToSkipTip() {
        mReg = SpriteSheetManager.findRegion("misc/skip");
        mTime = 0;
        mAlpha = 0;
        mAlphaStep = 0;
    }

    public void reset() {
        mTime = 0;
        mAlpha = 0;
        mAlphaStep = 0;
    }

    public void fadeOut() {
        mAlpha = Util.clampf(mAlpha);
        // With FADE_OUT_TIME at 0.5 the step is -2 per second, so an alpha of 1 reaches 0 after
        // 0.5 seconds of logic calls.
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
        if (mAlpha > 0) {
            batch.setColor(1, 1, 1, Util.clampf(mAlpha));
            Renderer.draw(batch, mReg, 255, 550 + Util.periodic(mTime) * 5);
        }
    }
}
