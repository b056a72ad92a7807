/*
 * Contract for a pooled effect: per-frame update, expiry and off-screen tests.
 */
package com.me.bubengine.effects;

import com.badlogic.gdx.math.Rectangle;

public interface Effect {
	boolean isDead ();
	boolean isOutside(final Rectangle r, final float margin);
	void logic (float dt);
}
