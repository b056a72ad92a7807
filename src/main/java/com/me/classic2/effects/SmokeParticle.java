/*
 * Simulates one smoke puff that starts inside a spawn area, moves from Particle physics, and grows
 * and shrinks its radius while bouncing off the area's edges. Bounces counted in logic decide when
 * isDead ends it.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.Particle;
import com.me.bubengine.Util;
import com.me.bubengine.effects.Effect;

public class SmokeParticle extends Particle implements Effect {

	private static float SPEED_MIN = 80f;
	private static float SPEED_MAX = 100f;
	private static float RAD_MIN = 2f;
	private static float RAD_MAX = 5f;
	private static float GROWTH_RATE_MIN = 10f;
	private static float GROWTH_RATE_MAX = 20f;
    
    private static int MAX_BOUNCES = 0;
	
	public float brightness;
	private int mBounces;
	private float mGrowthRate;

	private Rectangle mArea;

    public SmokeParticle() {
        mArea = new Rectangle();
    }

    public void reset() {
        if (mArea != null) mArea.set(0, 0, 0, 0);
		mGrowthRate = 0f;
        mBounces = 0;
    }

    public void init(float x, float y, float w, float h) {
        mArea.set(x, y, w, h);
		mGrowthRate = Util.randf(GROWTH_RATE_MIN, GROWTH_RATE_MAX);
		super.init(Util.randf() * w + x, Util.randf() * h + y, Util.normRandf(2f, 2f));
        float r = Util.randf(SPEED_MIN, SPEED_MAX);
        // An angle in 0..pi keeps velY non-negative.
        float a = Util.randf(0, MathUtils.PI);
		velX = Util.cosf(a) * r;
		velY = Util.sinf(a) * r;
		brightness = Util.randf(0.9f, 1f);
    }

	@Override
	public void logic(float dt) {
		super.logic(dt);
		rad += mGrowthRate * dt;
		// Growth reverses whenever the radius leaves 0..RAD_MAX; rad 4 growing at 15 per second
		// passes 5 after about 0.07 s and then shrinks.
		if (rad < 0 || rad > RAD_MAX) {
			mGrowthRate *= -1f;
		}
		// After more than one bounce, growth is forced negative, so the puff can only shrink.
		if (mBounces > 1 && mGrowthRate > 0) mGrowthRate *= -1f;
		if (keepInBounds(mArea, 0))
			mBounces++;
	}


	@Override
	public boolean isDead() {
		// MAX_BOUNCES is 0, so one bounce plus a radius under 1 ends the puff.
		return mBounces > MAX_BOUNCES && rad < 1f;
	}

}
