/*
 * Viewport that scales the world size to the screen by a chosen Scaling, then places the scaled
 * area inside the screen according to horizontal and vertical alignment. The constructor stores
 * the policy and world size, and update does all the screen math on each resize. The setters only
 * store new values, so they take effect at the next update call.
 */
package com.galtara.util;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.galtara.util.Alignment.AlignX;
import com.galtara.util.Alignment.AlignY;

public class AlignedScalingViewport extends Viewport {
	private Scaling scaling;
	private AlignX alignX;
	private AlignY alignY;
	
	public AlignedScalingViewport(Scaling scaling, AlignX alignX, AlignY alignY, float worldWidth, float worldHeight) {
		this(scaling, alignX, alignY, worldWidth, worldHeight, new OrthographicCamera());
	}

	public AlignedScalingViewport(Scaling scaling, AlignX alignX, AlignY alignY, float worldWidth, float worldHeight, Camera camera) {
		this.scaling = scaling;
		this.alignX = alignX;
		this.alignY = alignY;
		
		setWorldSize(worldWidth, worldHeight);
		setCamera(camera);
	}

	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		// The scaling policy decides the viewport's pixel size from the world size and the current
		// screen size.
		Vector2 scaledSize = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
		// Rounded to whole pixels because setScreenBounds takes ints.
		int viewportWidth = Math.round(scaledSize.x);
		int viewportHeight = Math.round(scaledSize.y);
		
		// Both rectangles start at the origin, so the box position returned is the offset of the
		// viewport within the screen.
		Rectangle box = Util.alignRectInside(new Rectangle(0, 0, viewportWidth, viewportHeight), new Rectangle(0, 0, screenWidth, screenHeight), alignX, alignY);
		
		setScreenBounds(Math.round(box.x), Math.round(box.y), viewportWidth, viewportHeight);
		// Applies the new bounds to the camera; centerCamera is passed through unchanged.
		apply(centerCamera);
	}
	
	public Scaling getScaling() {
		return scaling;
	}

	public void setAlignments(AlignX alignX, AlignY alignY) {
		this.alignX = alignX;
		this.alignY = alignY;
	}
	
	public void setScaling(Scaling scaling) {
		this.scaling = scaling;
	}
}
