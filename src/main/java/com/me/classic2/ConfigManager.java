/*
 * Keeps game settings, progress and per-user values in one libGDX Preferences store named "prefs",
 * reached through a lazily created singleton. Setters write and then flush, so each value is saved
 * at once; getters fall back to defaults when a key is absent. getExpGroup and getUserID create
 * their value on the first call and store it, so later calls return the same value. getObject and
 * putObject store any object as a JSON string under a given key.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.me.bubengine.CvarManager;

import java.util.UUID;

public class ConfigManager  {
    public static final int IDEAL_WIDTH = 480;
    public static final int IDEAL_HEIGHT = 800;
    /**
     * Read once, when the class loads, from the "gfx_scale" cvar, with 1 as the default.
     */
    public static final float SPRITE_SCALE = CvarManager.map().getNumber("gfx_scale", 1f);
    
    private static ConfigManager sInstance;

    private Preferences mPrefs;
    private ConfigManager(){
        // Uses Gdx.app, so getInstance must not be called before the libGDX application has
        // started.
        mPrefs = Gdx.app.getPreferences("prefs");
    }

    public static ConfigManager getInstance(){
        if (sInstance == null) sInstance = new ConfigManager();
        return sInstance;
    }
    public float getSpriteScale() {
        return SPRITE_SCALE;
    }

    public Preferences getPrefs() {
        return mPrefs;
    }

    /**
     * A random group is chosen once and saved, so a user stays in the same group on every later
     * call.
     */
    public static int getExpGroup() {
        ConfigManager manager = getInstance();
        int group;
        if (manager.mPrefs.contains("PIGGY_EXP_GROUP")) {
            group = manager.mPrefs.getInteger("PIGGY_EXP_GROUP");
        } else {
            group = ExpGroups.getRandomGroup();
            manager.mPrefs.putInteger("PIGGY_EXP_GROUP", group);
            manager.mPrefs.flush();
        }
        return group;
    }

    public static String getUserID() {
        String id;
        ConfigManager manager = getInstance();
        if (manager.mPrefs.contains("PIGGY_USER_ID")) {
            id = manager.mPrefs.getString("PIGGY_USER_ID");
        } else {
            id = UUID.randomUUID().toString();
            manager.mPrefs.putString("PIGGY_USER_ID", id);
            manager.mPrefs.flush();
        }
        return id;
    }

    public void flush() {
        mPrefs.flush();
    }

    /**
     * Removes every key, including the user id and experiment group, so the next calls generate
     * new ones.
     */
    public static void clearPrefs() {
        getInstance().mPrefs.clear();
        getInstance().flush();
    }

    /**
     * Removes only the saved progress; coins and settings remain.
     */
    public static void clearProgress() {
        getInstance().mPrefs.remove("CLASSIC2_PROGRESS");
        getInstance().flush();
    }

    public static int getSwapNum() {
        return getInstance().mPrefs.getInteger("PIGGY_SWAP_NUM", 0);
    }
    public static void incSwapNum() {
        getInstance().mPrefs.putInteger("PIGGY_SWAP_NUM", getSwapNum() + 1);
        getInstance().mPrefs.flush();
    }
    public String getProgress() {
        // Returns null when no progress has been saved.
        return mPrefs.getString("CLASSIC2_PROGRESS", null);
    }
    
    public void setProgress(String json){
        mPrefs.putString("CLASSIC2_PROGRESS", json);
        flush();
    }

    public void setWorldsPage(int page){
        mPrefs.putInteger("WORLDS_PAGE", page);
        flush();
    }

    public int getWorldsPage(){
        return mPrefs.getInteger("WORLDS_PAGE", 0);

    }

    public void setLastWorldId(String worldName){
        mPrefs.putString("LAST_WORLD_ID", worldName);
        flush();
    }

    public String getLastWorldId(){
        return mPrefs.getString("LAST_WORLD_ID", "");
    }

    public void setLevelsPage(String worldName, int page){
        // The key is built per world, so each world remembers its own levels page, with 0 as the
        // default.
        mPrefs.putInteger(worldName+"_LEVELS_PAGE", page);
        flush();
    }


    public int getLevelsPage(String worldName){
        return mPrefs.getInteger(worldName+ "_LEVELS_PAGE", 0);
    }

    public void setSoundOn(Boolean enable) {
        mPrefs.putBoolean("SOUND", enable);
        flush();
    }
    public Boolean getSoundOn() {
        // Sound, music and colour-blind mode all default to off.
        return mPrefs.getBoolean("SOUND", false);
    }
    public void setMusicOn(Boolean enable) {
        mPrefs.putBoolean("MUSIC", enable);
        flush();
    }
    public Boolean getMusicOn() {
        return mPrefs.getBoolean("MUSIC", false);
    }
    
    public void setColorBlindOn(Boolean enable) {
        mPrefs.putBoolean("COLORBLIND", enable);
        flush();
    }
    public Boolean getColorBlindOn() {
        return mPrefs.getBoolean("COLORBLIND", false);
    }
    public int getCoinNum() {
        return mPrefs.getInteger("COIN_NUM", 0);
    }
    public void setCoinNum(int num) {
        mPrefs.putInteger("COIN_NUM", num);
        mPrefs.flush();
    }

    /**
     * Returns null when the key is absent; otherwise the stored string is parsed into the
     * requested type.
     */
    public static <T> T getObject(String key, Class<T> type) {
        Preferences prefs = ConfigManager.getInstance().getPrefs();
        if (prefs.contains(key)) {
            Json json = new Json();
            return json.fromJson(type, prefs.getString(key));
        } else {
            return null;
        }
    }

    public static <T> void putObject(String key, T object) {
        Preferences prefs = ConfigManager.getInstance().getPrefs();
        // Writes standard JSON output, which getObject reads back with a default Json instance.
        Json json = new Json(JsonWriter.OutputType.json);
        String jstr = json.toJson(object);
        prefs.putString(key, jstr);
        prefs.flush();
    }
}
