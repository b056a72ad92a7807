/*
 * Image built from a skin drawable name; draw passes straight through to the base Image drawing.
 */
package com.galtara.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class UnclippedImage extends Image {

	public UnclippedImage(Skin skin, String imgName) {
		super(skin, imgName);		
	}

	
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
