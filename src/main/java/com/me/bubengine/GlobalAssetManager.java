/*
 * Lazily creates one shared AssetManager; dispose releases it so the next getInstance builds a new
 * one.
 */
package com.me.bubengine;

import com.badlogic.gdx.assets.AssetManager;

public class GlobalAssetManager {
	private static AssetManager sInstance = null;
	
	public static AssetManager getInstance() {
		if (sInstance == null) {
			sInstance = new AssetManager();
		}
		return sInstance;
	}
	
	public static void dispose() {
		if (sInstance != null) {
			sInstance.dispose();
			sInstance = null;
		}
	}
}
