/*
 * Loops a 20 fps idle animation and, each time a random countdown runs out, plays a one-shot
 * ping-pong blink and restarts the countdown at 3 to 6 seconds.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;

public class SoapBubble extends Bubble {

    private static float EFFECT_TIMEOUT_MIN = 3.0f;
    private static float EFFECT_TIMEOUT_MAX = 6.0f;

    private float mEffectTimeout = 0.0f;

    public SoapBubble(Type type, float x, float y) {
        super(type, x, y);
        this.play("idle", 20.0f, Animation.LOOP);
        // The first delay can be anywhere from 0 to 6 seconds, so bubbles created together don't
        // blink in step.
        mEffectTimeout = Util.randf(0, EFFECT_TIMEOUT_MAX);
    }

    @Override
    public void logic(float dt) {
        super.logic(dt);

        mEffectTimeout -= dt;
        if (mEffectTimeout < 0) {
            play("blink", 10.0f, Animation.PINGPONG_ONCE);
            mEffectTimeout = Util.randf(EFFECT_TIMEOUT_MIN, EFFECT_TIMEOUT_MAX);
        }
    }
}
