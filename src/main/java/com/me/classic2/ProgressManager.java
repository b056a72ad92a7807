/*
 * Stores per-level progress records in a lazily created singleton map. Records are keyed by world
 * id and level index, loaded from the JSON string ConfigManager holds, and written back only when
 * save is called. Static methods go through getInstance, and the readers return false or 0 for
 * levels with no record.
 */
package com.me.classic2;

import com.badlogic.gdx.utils.Json;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;

import java.util.HashMap;
import java.util.Map;

public class ProgressManager {
    private static ProgressManager sInstance;
    /**
     * Keys are worldId + "_" + index; for example, world id w1 and index 3 give w1_3.
     */
    private Map<String, LevelProgress> mLevelProgressMap;

    private ProgressManager() {
        String progressJson = ConfigManager.getInstance().getProgress();
        // Parsed into a HashMap with libGDX Json; when no progress has been saved, an empty map is
        // used instead.
        if (progressJson != null) {
            Json json = new Json();
            mLevelProgressMap = json.fromJson(HashMap.class, progressJson);
        } else {
            mLevelProgressMap = new HashMap<String, LevelProgress>();
        }
    }

    /**
     * Clears only the in-memory map; the stored progress changes only once save runs.
     */
    public static void clear() {
        getInstance().mLevelProgressMap.clear();
    }

    public static ProgressManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProgressManager();
        }

        return sInstance;
    }

    public static void save() {
        Json json = new Json();
        // Serializes the whole map each time, and ConfigManager keeps the resulting text.
        String progressText = json.prettyPrint(getInstance().mLevelProgressMap);
        ConfigManager.getInstance().setProgress(progressText);
    }

    private static String getKey(String worldId, int levelIndex) {
        return worldId + "_" + levelIndex;
    }

    /**
     * A level's first result creates its record; later results go to LevelProgress.update, which
     * decides how they merge.
     */
    private void _updateLevelProgress(String worldId, int levelIndex, boolean levelFinished, int starNum, int score) {
        LevelProgress prog = mLevelProgressMap.get(getKey(worldId, levelIndex));
        if (prog == null) {
            prog = new LevelProgress(levelFinished, starNum, score);
            mLevelProgressMap.put(getKey(worldId, levelIndex), prog);
        } else {
            prog.update(levelFinished, starNum, score);
        }
    }

    private static LevelProgress getLevelProgress(String worldId, int levelIndex) {
        return getInstance().mLevelProgressMap.get(getKey(worldId, levelIndex));
    }

    public static void updateLevelProgress(String worldId, int levelIndex, boolean levelFinished, int starNum, int score) {
        getInstance()._updateLevelProgress(worldId, levelIndex, levelFinished, starNum, score);
    }

    public static boolean getLevelCompleted(String worldId, int levelIndex) {
        LevelProgress prog = getLevelProgress(worldId, levelIndex);
        return prog != null ? prog.levelFinished : false;
    }

    /**
     * Instance form of getLevelCompleted, doing the same lookup without going through getInstance.
     */
    public boolean _getLevelCompleted(String worldId, int levelIndex) {
        LevelProgress prog = mLevelProgressMap.get(getKey(worldId, levelIndex));
        return prog != null ? prog.levelFinished : false;
    }

    public static int getLevelHighscore(String worldId, int levelIndex) {
        LevelProgress prog = getLevelProgress(worldId, levelIndex);
        return prog != null ? prog.highscore : 0;
    }

    public static int getLevelLosses(String worldId, int levelIndex) {
        LevelProgress prog = getLevelProgress(worldId, levelIndex);
        return prog != null ? prog.losses : 0;
    }

    public static int getLevelVictories(String worldId, int levelIndex) {
        LevelProgress prog = getLevelProgress(worldId, levelIndex);
        return prog != null ? prog.victories : 0;
    }

    public static int getLevelPlaythroughs(String worldId, int levelIndex) {
        LevelProgress prog = getLevelProgress(worldId, levelIndex);
        // Playthroughs are victories plus losses, so an unplayed level gives 0.
        return prog != null ? prog.victories + prog.losses : 0;
    }

    /**
     * Counts the levels from 0 to getLevelNum() - 1 that have a completed record; the world must
     * exist for the given id.
     */
    public static int getWorldCompletedLevelNum(String worldId) {
        World worldInfo = WorldManager.getWorldById(worldId);
        int count = 0;
        for (int i = 0; i < worldInfo.getLevelNum(); i++) {
            if (ProgressManager.getLevelCompleted(worldId, i)) {
                count++;
            }
        }

        return count;
    }


}
