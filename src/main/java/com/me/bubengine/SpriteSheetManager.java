/*
 * Lazily holds the shared sprite atlas and a background texture, both queued by loadAssets on
 * GlobalAssetManager and fetched from it when the single instance is first built. Building the
 * instance flips every atlas region vertically and fills the static layerBackground, so loadAssets
 * and the manager's loading have to come before the first getInstance, findRegion or
 * getSpriteSheet call.
 */
package com.me.bubengine;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteSheetManager {

	private static String SPRITE_PACK_FILENAME = "data/sprites.pack";
	
	private static SpriteSheetManager sInstance = null;
	
	TextureAtlas mAtlas;
	/**
	 * Static, but assigned only in the constructor, so it stays null until getInstance has run
	 * once.
	 */
	public static Texture layerBackground;
	
	private SpriteSheetManager() {
		mAtlas = GlobalAssetManager.getInstance().get(SpriteSheetManager.SPRITE_PACK_FILENAME, TextureAtlas.class);
		
		layerBackground = GlobalAssetManager.getInstance().get("data/layer_background.png");
		
		// flip every atlas region vertically
		for (TextureRegion t : mAtlas.getRegions()) {
			t.flip(false, true);
		}
	}
	
	
	public static SpriteSheetManager getInstance() {
		if (sInstance == null) {
			sInstance = new SpriteSheetManager();
		}
		return sInstance;
	}
	
	public static void loadAssets() {
		GlobalAssetManager.getInstance().load(SPRITE_PACK_FILENAME, TextureAtlas.class);
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		// Nearest filtering keeps the background's pixels sharp instead of blurred when it is
		// scaled.
		param.minFilter = Texture.TextureFilter.Nearest;
		param.magFilter = Texture.TextureFilter.Nearest;
		GlobalAssetManager.getInstance().load("data/layer_background.png", Texture.class, param);
	}
	
	/**
	 * Looks the region up by name in the atlas of the lazily built instance.
	 */
	public static TextureAtlas.AtlasRegion findRegion(String name) {
		return getInstance().mAtlas.findRegion(name);
	}
	
	public static TextureAtlas getSpriteSheet() {
		return getInstance().mAtlas;
	}
	
	public static void dispose() {
		if (sInstance != null) {
			sInstance = null;
		}
	}
	
}
