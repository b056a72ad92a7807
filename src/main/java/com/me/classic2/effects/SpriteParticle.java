/*
 * Draws a texture region as a particle whose scale, rotation and lifetime the renderer reads. An
 * optional LogicHandler changes it each frame before the base physics step, and it ends only when
 * something sets deathFlag.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.Particle;
import com.me.bubengine.Util;
import com.me.bubengine.effects.Effect;

public class SpriteParticle extends Particle implements Effect {
	public TextureRegion texReg;
	public float scaleX;
	public float scaleY;
	public float rotation;
	public float lifetime;
	public float rand1; // random value [0..1] for logic, unchanged in logic
	public float rand2;
	public boolean deathFlag;
	public LogicHandler logicHandler;

	public void init(float x, float y, TextureRegion texReg, LogicHandler logicHandler) {
		posX = x;
		posY = y;
		this.texReg = texReg;

        rand1 = Util.randf();
        rand2 = Util.randf();
        scaleX = 1f;
        scaleY = 1f;
        rotation = 0f;
        lifetime = 0f;
        deathFlag = false;
        this.logicHandler = logicHandler;
	}

    /**
     * Unclamped; start 0.6, end 0.8, dur 0.3 at lifetime 0.6 gives 1.0, so callers clamp.
     */
    public float linear(float start, float end, float dur) {
        return (((end - start) * lifetime) / dur) + start;
    }

	@Override
	public void logic(float dt) {
		// The handler runs before the physics step and before lifetime advances, so it sees the
		// frame's starting lifetime.
		if (logicHandler != null) logicHandler.run(this, dt);
		super.logic(dt);

		// update internal state
		lifetime += dt;
	}

	/**
	 * Lifetime alone never ends a particle.
	 */
	@Override
	public boolean isDead() {
		return deathFlag;
	}
	
	public static interface LogicHandler {
		public void run(SpriteParticle p, float dt);
	}

}
