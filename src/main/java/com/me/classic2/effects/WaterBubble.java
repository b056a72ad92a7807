/*
 * Simulates a rising bubble with a wobble phase that drives its two scale factors. It dies after
 * 5.7 s and never reports leaving bounds.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.Particle;
import com.me.bubengine.Util;
import com.me.bubengine.effects.Effect;

public class WaterBubble extends Particle implements Effect {

	float mLife;
	float mWobble;
	
	public WaterBubble() {

	}

	public void init() {
		mLife = 5.7f;
		setRad(Util.randf(3f, 7f));
		mWobble = Util.randf(0, 20f);
	}

	@Override
	public void logic(float dt) {
		mWobble += 10f * dt;
		mLife -= dt;
		accelY = -5;
		// Below y = 750, velY loses 1 percent per frame, so the damping depends on frame rate.
		if (posY < 750f) {
			velY *= 0.99f;
		}
		super.logic(dt);
	}

	@Override
	public boolean isDead() {
		return mLife < 0;
	}

    @Override
    public boolean isOutside(Rectangle bounds, float padding) {
        return false;
    }

    /**
     * The axes use different wobble rates with opposite signs, so width and height do not pulse
     * together.
     */
    public float scaleX() {
		return 1.0f + 0.2f * Util.periodic(mWobble * 0.08f);
	}

	public float scaleY() {
		return 1.0f + 0.2f * Util.periodic(-mWobble * 0.1f);
	}
}
