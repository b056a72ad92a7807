/*
 * Draws the pig's cannon sprite from an animation player. The sprite is rotated about a fixed
 * pivot inside the frame and scaled by the configured sprite scale.
 */
package com.me.classic2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.animation.AnimationManager;
import com.me.bubengine.animation.AnimationPlayer;

public class Piggy {
    private static final float CANNON_SRC_X = 42;
    private static final float CANNON_SRC_Y = 80;
	private AnimationPlayer mCannon = new AnimationPlayer(AnimationManager.get("piggy/cannon"));

	public void logic(float dt) {
	}
	
	/**
	 * Subtracting the pivot (sx, sy) from the target point puts the pivot at (dx, dy), and
	 * rotation and scaling then happen about that point.
	 */
	private static void drawPart(SpriteBatch batch, TextureRegion keyframe, float dx, float dy, float sx, float sy, float rot) {
		float spriteScale = ConfigManager.getInstance().getSpriteScale();
		batch.draw(keyframe, dx-sx, dy-sy, sx, sy, keyframe.getRegionWidth(), keyframe.getRegionHeight(), spriteScale, spriteScale, rot);
	}
	
	public void draw(SpriteBatch batch, float posX, float posY, float ang) {
		// The cannon is drawn at ang plus 90 degrees, so an ang of 0 draws it a quarter turn from
		// its unrotated frame.
		drawPart(batch, mCannon.getKeyframe(), posX, posY, CANNON_SRC_X, CANNON_SRC_Y, ang+90);
	}
}
