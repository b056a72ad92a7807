/*
 * Emits an instant burst of particles from one point. Each gets a random direction within ang plus
 * or minus spread, and a random speed and radius.
 */
package com.me.bubengine.effects;

import com.me.bubengine.Particle;
import com.me.bubengine.Util;

public class ParticleSpark {
	public float ang = 0;
	/**
	 * The default spread of 2*pi lets directions cover the whole circle around ang.
	 */
	public float spread = (float)Math.PI * 2;
	public float minSpeed, maxSpeed;
	public float minRad, maxRad;
	
	//
	// Constructor
	//
	public ParticleSpark () {
		this.minSpeed = 50;
		this.maxSpeed = 100;
		this.minRad = 5;
		this.maxRad = 10;
	}
	
	public ParticleSpark (float minSpeed, float maxSpeed) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minRad = 5;
		this.maxRad = 10;
	}
	
	public <T extends Particle> void spark (EffectList<T> list, float x, float y, int n) {
		for (int i = 0; i < n; ++i) {
			final float speed = Util.randf(minSpeed, maxSpeed);
			final float ang = this.ang + Util.randf(-spread, spread);
			final T particle = list.add();
			
			particle
			.setPos(x, y)
			.setVel(Util.cosf(ang) * speed, Util.sinf(ang) * speed)
			.setRad(Util.randf(minRad, maxRad));
			
		}
	}
}
