/*
 * Fades a texture in over the whole view: logic adds up elapsed time, and draw turns it into an
 * alpha that ramps up, holds, then ramps down.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.effects.Effect;

public class Overlay implements Effect {

    private Texture mTex;
    private float mMaxAlpha;
    private float t;
    private float t1;
    private float t2;
    private float t3;


    /**
     * Stores phase ends as running totals; 0.1, 2 and 0.2 give 0.1, 2.1 and 2.3, so at t = 2.2
     * alpha is half the maximum.
     */
    public Overlay(Texture tex, float maxAlpha, float time1, float time2, float time3) {
        mTex = tex;
        mMaxAlpha = maxAlpha;
        t1 = time1;
        t2 = t1 + time2;
        t3 = t2 + time3;
    }

    @Override
    public void logic(float dt) {
        t += dt;
    }

    public void draw(SpriteBatch batch) {
        float alpha = 0f;
        if (t < t1) {
            alpha = t / t1 * mMaxAlpha;
        } else if (t < t2) {
            alpha = mMaxAlpha;
        } else if (t < t3) {
            alpha = (t3 - t) / (t3 - t2) * mMaxAlpha;
        }

        batch.setColor(1f, 1f, 1f, alpha);
        // Skips near-invisible frames, then resets the colour to white so later batch draws are
        // not tinted.
        if (alpha > 0.01f)
            batch.draw(mTex, -1000, -1000, 2000, 2000);
        batch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Never dies, so the overlay stays until replaced or cleared.
     */
    @Override
    public boolean isDead() {
        return false;
    }

    @Override
    public boolean isOutside(Rectangle bounds, float padding) {
        return false;
    }
}
