/*
 * Moves a point along a parabola: x is linear in a progress p running from 0 to 1, and y is
 * quadratic in p. reset solves the curve so y starts at sy, ends at dy and turns at height vy. It
 * sets the rate of p from the rise and fall times under g.
 */
package com.me.bubengine;

public class ParabolaMover implements Mover {

    // y = a*p^2 + b*p + c ... p goes from 0 to 1
    // 
    // x = sx + (dx - sx) * p ... 
    
    private float a, b, c;
    private float p, dp;
    private float sx, dx;
    private boolean mActive;
    private Movable mMovable;
    private Listener mListener;

    public ParabolaMover(Movable movable, 
	    float sx, float sy, float dx, float dy, float vy, float g) {
	reset(movable, sx, sy, dx, dy, vy, g);
    }

    public ParabolaMover(float sx, float sy, float dx, float dy, float vy, float g) {
	reset(null, sx, sy, dx, dy, vy, g);
    }

    public void reset(Movable movable, 
	    float sx, float sy, float dx, float dy, float vy, float g) {
	mMovable = movable;

	// flip is 1 when the vertex height vy is above the start sy
	float flip = (vy > sy) ? 1 : -1;

	this.sx = sx;
	this.dx = dx;

	// Example: sy 0, vy 1, dy 0 give b 4 and a -4, so y = -4p^2 + 4p peaks at 1 when p is 0.5.
	// With g 2 the rise and the fall take one second each, so dp below is 0.5.
	b = flip*2*(float)Math.sqrt((vy - sy)*vy - (vy - sy)*dy) + 2*(vy - sy);
	a = dy - sy - b;
	c = sy;

	// Progress along the parabola, from 0 to 1
	this.p = 0;

	// How fast p changes
	dp = 1.0f / (
		(float)(
		    Math.sqrt(2 * flip * (vy - sy) / g) + 
		    Math.sqrt(2 * flip * (vy - dy) / g)));

	mActive = true;
    }

    @Override
    public void setProgress(float p) {
	setP(p);
    }

    @Override
    public void setActive(boolean active) {
	mActive = active;
    }

    @Override
    public boolean getActive() {
	return mActive;
    }

    @Override
    public void reset() {
	p = 0;
	mActive = true;
    }

    @Override
    public void setMovable(Movable movable) {
	mMovable = movable;
    }

    public void setListener(Listener listener) {
	mListener = listener;
    }

    private void setP(float newP) {
	float lastP = p;
	p = newP;

	// Checked before clamping, so the call that crosses 1 fires onDone once; later calls start
	// from 1 and stay silent.
	if (lastP < 1 && p >= 1 && mListener != null) 
	    mListener.onDone();

	if (p > 1) p = 1;

	if (mMovable != null) {
	    mMovable.setPosX(getX());
	    mMovable.setPosY(getY());
	}
    }

    @Override
    public void logic(float dt) {
	if (mActive) 
	    setP(p + dp*dt);
    }

    @Override
    public float getX() {
	return sx + (dx - sx) * p;
    }

    @Override
    public float getY() {
	return a*p*p + b*p + c;
    }

    @Override
    public boolean done() {
	return (1.0f - p < 0.000001f);
    }
};
