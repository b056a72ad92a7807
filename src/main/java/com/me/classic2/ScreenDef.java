/*
 * Screens shorter than 640 pixels get the .LD suffix and a scale of 2.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;

public class ScreenDef {
	public static String getSuffix() {
		return Gdx.graphics.getHeight() < 640 ? ".LD" : "";
	}

	public static float getScale() {
		return Gdx.graphics.getHeight() < 640 ? 2 : 1;
	}
}
