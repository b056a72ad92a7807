/*
 * Names the background image paths, queues them on the shared asset manager, and hands the loaded
 * textures out as textures, drawables or images. get reads from the same manager that loadAssets
 * fills, so loadAssets must come first.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.me.bubengine.GlobalAssetManager;

public class BackgroundManager {
    public static final String DIR = "data/backgrounds/";
    public static String MAIN_MENU_BG = DIR + "main_menu_background.png";
    public static String ARCADE_BG = DIR + "arcade_bg.png";
    public static String PUZZLE_BG = DIR + "puzzle_bg.png";
    public static String COMPLETION_BG = DIR + "completion_screen_background.jpg";

    public static void loadAssets() {
        // One parameter object is shared by all four loads: linear filtering with mipmaps keeps
        // backgrounds smooth when they are drawn scaled down.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        param.genMipMaps = true;

        GlobalAssetManager.getInstance().load(MAIN_MENU_BG, Texture.class, param);
        GlobalAssetManager.getInstance().load(ARCADE_BG, Texture.class, param);
        GlobalAssetManager.getInstance().load(PUZZLE_BG, Texture.class, param);
        GlobalAssetManager.getInstance().load(COMPLETION_BG, Texture.class, param);
    }

    public static Texture get(String name) {
        return GlobalAssetManager.getInstance().get(name, Texture.class);
    }

    /**
     * Each call wraps the same texture in a new region and a new drawable; the texture itself is
     * not duplicated.
     */
    public static Drawable getDrawable(String name) {
        return new TextureRegionDrawable(new TextureRegion(get(name)));
    }

    public static Image getImage(String name) {
        return new Image(get(name));
    }

}
