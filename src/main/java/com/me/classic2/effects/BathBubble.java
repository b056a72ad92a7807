/*
 * A particle that lives 4.5 seconds, sways sideways as its height changes and wobbles its drawing
 * scale.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.Particle;
import com.me.bubengine.Util;
import com.me.bubengine.effects.Effect;

public class BathBubble extends Particle implements Effect {

    float mLife;
    float mWobble;

    public void init() {
        mLife = 4.5f;
        setRad(Util.randf(5, 10));
        // A random starting wobble phase keeps bubbles from pulsing together.
        mWobble = Util.randf(0, 20);
    }

    @Override
    public void logic(float dt) {
        mWobble += 10 * dt;
        mLife -= dt;
        accelY = -5;
        // velX is overwritten each frame from posY rather than accumulated, so the sway follows
        // height; the Particle base then applies the motion.
        velX = Util.sinf(posY / 20f) * 10;
        super.logic(dt);
    }

    @Override
    public boolean isDead() {
        return mLife < 0;
    }
    
    @Override
    public boolean isOutside(Rectangle bounds, float margin) {
        return false;
    }

    // get drawing scaleX
    public float scaleX() {
        // X uses 0.08 and Y uses -0.1 of the phase, so the two scales drift out of step, each
        // straying from 1 by 0.2 times Util.periodic.
        return 1.0f + Util.periodic(mWobble * 0.08f) * 0.2f;
    }

    // get drawing scaleY
    public float scaleY() {
        return 1.0f + Util.periodic(-mWobble * 0.1f) * 0.2f;
    }
}
