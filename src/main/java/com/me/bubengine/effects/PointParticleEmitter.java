/*
 * Emits particles from one point at a steady rate, aiming each within ang plus or minus spread at
 * a random speed between minSpeed and maxSpeed. Callers set parameters with the chainable setters
 * and call logic every frame, and onEmission lets a subclass adjust each new particle.
 */
package com.me.bubengine.effects;

import com.me.bubengine.Particle;
import com.me.bubengine.Util;

public abstract class PointParticleEmitter<T extends Particle> {
	// DATA
	/*----------------------------------------------------------*/
	private EffectList<T> mList;
	public float posX, posY;
	public float ang, spread, minSpeed, maxSpeed;
	public float emissionRate;
	private float mAccum;
	
	// CONSTRUCTOR
	/*----------------------------------------------------------*/
	public PointParticleEmitter (EffectList<T> list, float posX, float posY) {
		mList = list;
		this.posX = posX;
		this.posY = posY;
		this.ang = 0;
		this.spread = 0.3f;
		this.minSpeed = 50;
		this.maxSpeed = 100;
		this.emissionRate = 2;
		mAccum = 0;
	}
	
	/*----------------------------------------------------------*/
	//
	//	PUBLIC
	//
	/*----------------------------------------------------------*/
	public PointParticleEmitter<T> setPos (float x, float y) {
		posX = x; posY = y; 
		return this;
	}
	public PointParticleEmitter<T> setAng (float a) {
		ang = a;
		return this;
	}
	public PointParticleEmitter<T> setSpread (float s) {
		spread = s;
		return this;
	}
	public PointParticleEmitter<T> setSpeed (float s) {
		minSpeed = s; maxSpeed = s;
		return this;
	}
	public PointParticleEmitter<T> setSpeed (float min, float max) {
		minSpeed = min; maxSpeed = max;
		return this;
	}
	
	public void logic (float dt) {
		// Leftover fractions of a particle build up across frames, so low rates still emit: at
		// rate 2 and 60 frames a second, one particle leaves about every 30th frame.
		mAccum += emissionRate * dt;
		final int n = (int)mAccum;
		
		for (int i = 0; i < n; ++i) {
			final float speed = Util.randf(minSpeed, maxSpeed);
			final float ang = this.ang + Util.randf(-spread, spread);
			final T particle = mList.add();
			
			if (particle != null) {
				// With ang 0 and speed 80 the velocity is (80, 0), along positive x.
				particle.setPos(posX, posY).setVel(Util.cosf(ang) * speed, Util.sinf(ang) * speed);
				onEmission(particle);
			}
			
		}
		
		mAccum -= n;
	}
	
	public abstract void onEmission(T particle);
}
