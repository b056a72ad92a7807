/*
 * Single-method interface for anything that renders itself with a given SpriteBatch.
 */
package com.me.bubengine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Drawable {
    public void draw(SpriteBatch batch);
}
