/*
 * Plays background music from data/music through a static asset map that is built on first use. It
 * remembers the last track played so that volume changes, muting and stopping apply to it. The
 * starting volume is set once from the music setting, full or silent. loadAssets queues the tracks
 * on the global asset manager.
 */
package com.me.classic2;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.me.bubengine.AssetMap;
import com.me.bubengine.GlobalAssetManager;

public class MusicManager {
    private static final String MUSIC_DIR = "data/music/";
    private static final String[] MUSIC = {
            "game.mp3",
            "menu.mp3",
    };

    private static AssetMap<Music> sInstance = null;
    private static Music sLastPlayed = null;
    private static float sVolume = ConfigManager.getInstance().getMusicOn() ? 1f : 0f;

    private static AssetMap<Music> getInstance() {
        if (sInstance == null) {
            sInstance = new AssetMap<>(Music.class, MUSIC_DIR, MUSIC);
        }
        return sInstance;
    }

    /**
     * Forgets the asset map, so the next lookup builds a new one, and stops the current track.
     */
    public static void dispose() {
        sInstance = null;
        if (sLastPlayed != null) {
            sLastPlayed.stop();
        }
        sLastPlayed = null;
    }

    public static void loadAssets() {
        AssetManager assetMan = GlobalAssetManager.getInstance();
        for (int i = 0; i < MUSIC.length; i++) {
            assetMan.load(MUSIC_DIR + MUSIC[i], Music.class);
        }
    }

    public static void setVolume(float volume) {
        sVolume = volume;
        if (sLastPlayed != null) {
            sLastPlayed.setVolume(volume);
        }
    }

    public static float getVolume() {
        return sVolume;
    }

    /**
     * Treats any volume above a tiny threshold as music being on.
     */
    public static boolean getMusicOn() {
        return sVolume > 0.0001f;
    }

    public static Music get(String name) {
        return getInstance().get(name);
    }

    /**
     * Leaves the current track alone if it is the requested one. A different track, a reset, or a
     * current volume near zero (as left by mute) restarts it at the stored volume. When nothing
     * has played yet, the first test is already true, so getVolume is never called on null.
     */
    public static void play(String name, boolean reset, boolean looping) {
        final Music music = getInstance().get(name);
        if (sLastPlayed != music || reset || sLastPlayed.getVolume() < 0.001f) {
            if (sLastPlayed != null) {
                sLastPlayed.stop();
            }

            music.setVolume(sVolume);
            music.setLooping(looping);
            music.play();
        }

        sLastPlayed = music;
    }

    /**
     * Silences the current track without stopping it and plays the win sound; a later play of the
     * same track restarts it because its volume is zero.
     */
    public static void playVictoryMusic() {
        mute();
        SoundManager.play("win", false, 100);
    }

    public static void playFailureMusic() {
        mute();
        SoundManager.play("lose", false, 100);
    }

    /**
     * Sets the track's volume to zero but keeps it as the last played track and leaves the stored
     * volume unchanged.
     */
    public static void mute() {
        if (sLastPlayed != null) {
            sLastPlayed.setVolume(0f);
        }
    }

    public static void stop() {
        if (sLastPlayed != null) {
            sLastPlayed.stop();
            sLastPlayed = null;
        }
    }
}
