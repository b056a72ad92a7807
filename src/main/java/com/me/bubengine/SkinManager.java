/*
 * Lazily builds one shared scene2d Skin from a JSON file and a texture atlas that loadAssets
 * queues on GlobalAssetManager, so that atlas must be available there before the first getInstance
 * or getSkin call.
 */
package com.me.bubengine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class SkinManager {

	private static String SKIN_PACK_FILENAME = "data/skin.pack";
	private static String SKIN_JSON_FILENAME = "data/navigator_skin.json";
	
	private static SkinManager sInstance = null;
	
	private Skin mSkin;
	
	protected SkinManager() {
		TextureAtlas atlas = GlobalAssetManager.getInstance().get(SKIN_PACK_FILENAME, TextureAtlas.class);
		mSkin = new Skin(Gdx.files.internal(SKIN_JSON_FILENAME), atlas);
	}
	
	public static SkinManager getInstance() {
		if (sInstance == null) {
			sInstance = new SkinManager();
		}
		return sInstance;
	}
	
	public static void loadAssets() {
		GlobalAssetManager.getInstance().load(SKIN_PACK_FILENAME, TextureAtlas.class);
	}
	
	/**
	 * Only drops the cached instance; the next getInstance builds a new Skin.
	 */
	public static void dispose() {
		if (sInstance != null) {
			sInstance = null;
		}
	}
	
	public static Skin getSkin() {
		return getInstance().mSkin;
	}
	
}
