/*
 * A text particle that fades in and out over 1.4 seconds and moves under its own integration with
 * a constant -35 acceleration on Y.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.Particle;
import com.me.bubengine.Util;
import com.me.bubengine.effects.Effect;

public class ComboParticle extends Particle implements Effect {

    public static float LIFE = 1.4f;
    public static float FADE_IN_TIME = LIFE / 4;
    public static float FADE_OUT_TIME = LIFE / 4;
    float mLife;
    BitmapFont font;
    String text;

    public void init(BitmapFont font, String text, float posX, float posY) {
        this.font = font;
        this.text = text;
        this.mLife = LIFE;
        this.posX = posX;
        this.posY = posY;
    }

    // return text alpha
    public float alpha() {
        // Elapsed time feeds Util.adsEnv with a 0.35 s fade-in, a 0.7 s hold and a 0.35 s
        // fade-out.
        float t = LIFE - mLife;
        return Util.adsEnv(FADE_IN_TIME, LIFE - FADE_IN_TIME - FADE_OUT_TIME, FADE_OUT_TIME, t);
    }
    
    // returns current text scale
    public float getScale() {
        return 1.0f;
    }

    @Override
    public void logic(float dt) {
        // Skips the Particle base and integrates velocity and position here.
        mLife -= dt;

        accelY = -35;
        velY += accelY * dt;
        velX += accelX * dt;
        posX += velX * dt;
        // Y holds still until velY drops below -25. Starting from rest, that takes 25 / 35 ≈ 0.71
        // s.
        if (velY < -25) {
            posY += velY * dt;
        }
    }

    @Override
    public boolean isDead() {
        return mLife < 0;
    }
    
    @Override
    public boolean isOutside(Rectangle bounds, float margin) {
        return false;
    }
}
