/*
 * Keys sounds from the shared asset manager, which must already hold them, by file name without
 * its extension; get warns and returns null for unknown names.
 */
package com.me.bubengine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

public class GenericSoundManager {
	private final Map<String, Sound> mSoundMap;
	
	private static final String stripExt(String filename) {
		// A name with no dot makes substring throw, since lastIndexOf returns -1.
		return filename.substring(0, filename.lastIndexOf("."));
	}

	public GenericSoundManager(String soundDir, String... sounds) {
		AssetManager assetMan = GlobalAssetManager.getInstance();

		mSoundMap = new HashMap<String, Sound>();
		for (int i = 0; i < sounds.length; ++i) {
			mSoundMap.put(stripExt(sounds[i]), assetMan.get(soundDir + sounds[i], Sound.class));
		}
	}
	
	public Sound get(String name) {
		Sound result = mSoundMap.get(name);
		if (result == null) {
			System.out.println("WARNING: sound effect " + name + " not found!");
		}
		return result;
	}
	
	public void dispose() {
		for (Sound sound : mSoundMap.values()) {
			sound.dispose();
		}
	}
}
