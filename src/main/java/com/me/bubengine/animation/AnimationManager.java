package com.me.bubengine.animation;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.me.bubengine.SpriteSheetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores and loads all the Animation objects required for a game. Not thread safe.
 *
 */
public class AnimationManager {
	/**
	 * Created lazily on first use. dispose() only drops the reference, so the next getInstance()
	 * starts with an empty map.
	 */
	private static AnimationManager sInstance;
	private Map<String, Animation> mMap = null;
	
	private AnimationManager() {
		mMap = new HashMap<String, Animation>();
	}
	
	public static AnimationManager getInstance() {
		if (sInstance == null) {
			sInstance = new AnimationManager();
		}
		return sInstance;
	}
	
	public static void dispose() {
		sInstance = null;
		// nothing else needs disposing; the sprite sheet is owned elsewhere
	}
	
	/**
	 * @param name region name of the animation frames in the sprite sheet
	 * @param fps frames per second
	 * @param playMode an Animation playmode, like LOOP. Find them in the Animation class itself
	 * @return Animation
	 * 			Created Animation.
	 */
	public static Animation create(String name, float fps, int playMode) {
        TextureAtlas atlas = SpriteSheetManager.getSpriteSheet();
        Array<TextureAtlas.AtlasRegion> regs = atlas.findRegions(name);
        // findRegions gives an empty array when no region has that name. Failing here keeps a
        // frameless Animation out of the cache.
        if (regs.size < 1) {
            throw new RuntimeException("Animation " + name + " doesn't exist!");
        }
        // Frame duration is the inverse of fps: 12 fps gives about 0.083 s per frame. fps 0, as
        // get(String) passes, is float division and yields Infinity rather than throwing.
        Animation anim = new Animation(1f / fps, regs, playMode);
        
        return anim;
	}
	
    /**
     * Retrieves a {@link com.me.bubengine.animation.Animation} object by its name. Unless speed modifiers
     * are enabled, the first one created for a given name, fps and play mode is cached, and that's the one
     * that will be returned.<br>
     * 
     * @param name region name of the animation frames in the sprite sheet
     * @param fps
     *            frames per second (animation speed)
     * @param playMode
     *            an Animation playmode; see the Animation class constants
     * @param enableSpeedModifiers
     *            if true, a new uncached-by-name Animation with speed modifiers enabled is created
     * @return Animation
     * 			retrieved/created Animation
     */
    public static Animation get(String name, float fps, int playMode, boolean enableSpeedModifiers) {
    	AnimationManager inst = getInstance();
    	Animation anim;
    	if (enableSpeedModifiers) {
    		anim = create(name, fps, playMode);
    		// This key is never rebuilt for a lookup. Each call therefore creates and stores a new
    		// Animation, and the map only holds it.
    		String animId = "" + anim.hashCode(); //we cant know what modifiers might be applied to this animation so everything is unique
    		anim.enableSpeedModifiers(); // not safe to share between concurrent players
    		inst.mMap.put(animId, anim);
    	}
    	else {
    		// The key joins name, fps and mode. For example, "walk" at 12 fps becomes "walk_12.0_"
    		// plus the mode number, because fps prints as a float.
    		String animId = name + "_" + fps + "_" + playMode;
    		anim = inst.mMap.get(animId);
    		
			if (anim == null) { // animation doesnt exist, so create it
				anim = create(name, fps, playMode);
				inst.mMap.put(animId, anim);
			}
    	}
    	
        return anim;
    }
    
    public static Animation get(String name, float fps, int playMode) {
    	return get(name, fps, playMode, false);
    }
	
	public static Animation get(String name, float fps) {
		return get(name, fps, Animation.NORMAL);
	}
	
	public static Animation get(String name) {
		return get(name, 0, Animation.NORMAL);
	}
}
