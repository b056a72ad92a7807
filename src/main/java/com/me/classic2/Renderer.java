/*
 * Draws texture regions at the global sprite scale, either at their own pixel size or at a given
 * size, with both sizes multiplied by ConfigManager.SPRITE_SCALE.
 */
package com.me.classic2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Renderer {
	public static void draw(SpriteBatch batch, TextureRegion reg, float x, float y) {
		batch.draw(reg, x, y, reg.getRegionWidth() * ConfigManager.SPRITE_SCALE, reg.getRegionHeight() * ConfigManager.SPRITE_SCALE);
	}

	public static void draw(SpriteBatch batch, TextureRegion reg, float x, float y, float w, float h) {
		batch.draw(reg, x, y, w * ConfigManager.SPRITE_SCALE, h * ConfigManager.SPRITE_SCALE);
	}
}
