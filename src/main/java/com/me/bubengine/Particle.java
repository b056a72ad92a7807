/*
 * A poolable moving circle with position, radius, velocity and acceleration, advanced by simple
 * Euler steps. It can test whether it lies outside a box shrunk by padding plus radius, or be
 * pushed back inside with its velocity reflected.
 */
package com.me.bubengine;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.me.bubengine.effects.Effect;

public class Particle implements Pool.Poolable, Effect {
    public float posX, posY;
    public float rad;
    public float velX, velY;
    public float accelX, accelY;
    
    // for pooling
    @Override
    public void reset() {
	posX = 0;
	posY = 0;
	rad = 0;
	velX = 0;
	velY = 0;
	accelX = 0;
	accelY = 0;
    }

    public Particle(float posX, float posY, float rad) {
	this.posX = posX;
	this.posY = posY;
	this.rad = rad;

	velX = 0;
	velY = 0;

	accelX = 0;
	accelY = 0;
    }

    public Particle(float posX, float posY) {
	this(posX, posY, 0);
    }

    public Particle() {
	reset();
    }

    /**
     * Sets only position and radius; velocity and acceleration keep their current values, which
     * are zero after reset() or a constructor.
     */
    public Particle init(float posX, float posY, float rad) {
	this.posX = posX;
	this.posY = posY;
	this.rad = rad;
	return this;
    }

    public Particle setPos(float x, float y) {
	this.posX = x;
	this.posY = y;
	return this;
    }

    public Particle setVel(float x, float y) {
	velX = x;
	velY = y;
	return this;
    }

    public Particle setAccel(float x, float y) {
	accelX = x;
	accelY = y;

	return this;
    }

    public Particle setRad(float rad) {
	this.rad = rad;
	return this;
    }

    @Override
    public boolean isDead() {
	// Always false, so the particle never ends itself.
	return false;
    }

    @Override
    public void logic(float dt) {
	// Velocity is updated before position, so the new velocity moves the particle this step.
	// Example: accelY -10 and dt 0.1 from rest give velY -1, and posY moves by -0.1.
	velX += accelX * dt;
	velY += accelY * dt;
	posX += velX * dt;
	posY += velY * dt;
    }

    public boolean isOutside(
	    float minx, float miny, float maxx, float maxy, float padding) {
	// Example: minx 0, padding 2 and rad 3 make any posX below 5 count as outside.
	float totalPad = padding + rad;
	return 
	    (posX < minx + totalPad || 
	     posX > maxx - totalPad ||
	     posY < miny + totalPad ||
	     posY > maxy - totalPad);
    }

    @Override
    public boolean isOutside(Rectangle rect, float padding) {
	return isOutside(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, padding);
    }

    // Keeps particle inside the bounds. Returns true if out of bounds.
    public boolean keepInBounds(
	    float minx, float miny, float maxx, float maxy, float padding) {
	boolean wasOutside = false;
	float totalPad = padding + rad;

	// Each axis is clamped and reflected on its own, so a corner hit flips both velocity
	// components.
	if (posX < minx + totalPad) {
	    posX = minx + totalPad;
	    velX *= -1;
	    wasOutside = true;
	}
	else if (posX > maxx - totalPad) {
	    posX = maxx - totalPad;
	    velX *= -1;
	    wasOutside = true;
	}
	if (posY < miny + totalPad) {
	    posY = miny + totalPad;
	    velY *= -1;
	    wasOutside = true;
	}
	else if (posY > maxy - totalPad) {
	    posY = maxy - totalPad;
	    velY *= -1;
	    wasOutside = true;
	}
	return wasOutside;
    }

    public boolean keepInBounds(Rectangle rect, float padding) {
	return keepInBounds(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, padding);
    }
};
