/*
 * Wraps a lazily built GenericSoundManager over the fixed list of sound files and only plays
 * sounds when the config's sound switch is on. loadAssets queues the same file list on the global
 * AssetManager, and getInstance builds the manager on first use. Sounds are named without the
 * directory or extension. playPop and playZap choose randomly among related clips, and playPop
 * keeps static pitch state shared by every caller.
 */
package com.me.classic2;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.TimeUtils;
import com.me.bubengine.GenericSoundManager;
import com.me.bubengine.GlobalAssetManager;
import com.me.bubengine.Util;

public class SoundManager {
	private static final String SOUND_DIR = "data/sounds/";
	
	/**
	 * Created on the first play or stop call and cleared by dispose, so the next call after
	 * dispose builds a fresh manager.
	 */
	private static GenericSoundManager sInstance;
	
	private static final String[] SOUNDS = {
		"bub_pop1.wav",
		"bub_pop2.wav",
		"bub_pop3.wav",
		"bub_park.ogg",
		"cannon_pop.ogg",
		"enter_world.ogg",
		"enter_level.ogg",
		"btn_click.ogg",
		"swap.ogg",
		"star.ogg",
		"bomb_boom.ogg",
		"combo.ogg",
		"electric.ogg",
		"mold_laugh.ogg",
		"mold_stick.ogg",
		"money.ogg",
		"score_count.wav",
		"vent_shred.ogg",
		"star0.ogg",
		"star1.ogg",		
		"star2.ogg",		
		"foam.ogg",		
		"bzzt1.ogg",		
		"bzzt2.ogg",		
		"bzzt3.ogg",		
		"win.ogg",		
		"lose.ogg",
	};
	/**
	 * Names here have no directory or extension, matching the keys passed to get, unlike the file
	 * names in SOUNDS.
	 */
	private static final String[] POPS = {
		"bub_pop1",
		"bub_pop2",
		"bub_pop3",
	};
	private static final String[] ZAPS = {
		"bzzt1",		
		"bzzt2",		
		"bzzt3",
	};
	
	private static GenericSoundManager getInstance() {
		if (sInstance == null) {
			sInstance = new GenericSoundManager(SOUND_DIR, SOUNDS);
		}
		return sInstance;
	}
	
	/**
	 * Only drops the static reference, so a later sound call builds a new GenericSoundManager.
	 */
	public static void dispose() {
		if (sInstance != null) {
			sInstance = null;
		}
	}

	/**
	 * Every SOUNDS entry is queued with the directory prefix, so adding a file to SOUNDS is enough
	 * for it to load.
	 */
	public static void loadAssets() {
		AssetManager assetMan = GlobalAssetManager.getInstance();
		for (int i = 0;i < SOUNDS.length;i++) { 
			assetMan.load(SOUND_DIR + SOUNDS[i], Sound.class);
		}
	}
		
	public static void play(String name) {
		if (ConfigManager.getInstance().getSoundOn()) {
			getInstance().get(name).play();
		}
	}
	public static void play(String name, boolean looping) {
		if (ConfigManager.getInstance().getSoundOn()) {
			Sound sound = getInstance().get(name);
			long id = sound.play();
			sound.setLooping(id, looping);
		}
	}
	public static void play(String name, boolean looping, int priority) {
		if (ConfigManager.getInstance().getSoundOn()) {
			Sound sound = getInstance().get(name);
			long id = sound.play();
			sound.setLooping(id, looping);
		}
	}
	public static void stop(String name) {
		getInstance().get(name).stop();
	}
	
	/**
	 * Pitch climbs while pops come in quick succession. It resets once 500 ms pass without a pop.
	 */
	private static float sPopPitch = 1.0f;
	private static long sLastPop = 0;
	public static void playPop() {
		if (ConfigManager.getInstance().getSoundOn()) {
			if (TimeUtils.millis() - sLastPop > 500) {
				sPopPitch = 1.0f;
			}
			
			// Caps the rise. Starting from 1.0 and adding 0.02 per pop, about the 51st rapid pop
			// reaches 2.0, and later pops stay there.
			if (sPopPitch > 2.0f) {
				sPopPitch = 2.0f;
			}
			
			// Stamped before playing, so the 500 ms gap is measured between the starts of pops.
			sLastPop = TimeUtils.millis();
			
			String sound = POPS[Util.randi(POPS.length - 1)];
			Sound popSound = getInstance().get(sound);
			long id = popSound.play();
			popSound.setPitch(id, sPopPitch);
			sPopPitch += .02f;
		}
	}
	
	public static void playZap() {
		if (ConfigManager.getInstance().getSoundOn()) {
			String sound = ZAPS[Util.randi(ZAPS.length - 1)];
			Sound zapSound = getInstance().get(sound);
			long id = zapSound.play();
			// Each zap gets its own pitch from Util.randf(.8f, 1.2f), so repeated zaps sound
			// different.
			zapSound.setPitch(id, Util.randf(.8f,1.2f));
		}
	}
}
