/*
 * Shows a score marker that lives LIFE seconds, growing fast and fading over its second half while
 * posY falls under a fixed accelY.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.Particle;
import com.me.bubengine.Util;
import com.me.bubengine.effects.Effect;

public class ScoreParticle extends Particle implements Effect {

	public static float LIFE = 1.5f;
	
	float life;
	int score;
	
	public ScoreParticle() {
	}
	
	public void init(int score, float x, float y) {
		life = LIFE;
		posX = x;
		posY = y;
		
		this.score = score;
	}
	
	/**
	 * Fully opaque while more than half of LIFE remains; at life 0.3 it is 0.4.
	 */
	public float alpha() {
		return Util.clampf((life / LIFE) * 2);
	}
	
	/**
	 * Reaches full size after a fifth of LIFE, that is 0.3 s.
	 */
	public float getScale() {
		return Util.clampf((1f - life / LIFE) * 5f);
	}
	
	public void logic(float dt) {
		life -= dt;
		accelY = -35;
		velY += accelY * dt;
		velX += accelX * dt;
		posX += velX * dt;
		// posY moves only once velY drops below -25, which from 0 takes about 0.71 s.
		if (velY < -25) posY += velY * dt;
	}
	
	@Override
	public boolean isDead() {
		return life < 0;
	}

    @Override
    public boolean isOutside(Rectangle bounds, float padding) {
        return false;
    }
}
