package com.me.bubengine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.util.UUID;

// Meta info for a level.
// Do not add or remove members from this class or you'll break
// the existing persisted data.
public class LevelInfo {
    public static final int MAX_STAR_NUM = 3;

    public String difficulty;
    public String name;
    public String dataFile; // Holds all the structural info about a level

    public LevelInfo() { }

    /**
     * The data file name serves as the level id.
     */
    public String id() {
	return dataFile;
    }

    public LevelInfo(String difficulty, String name, String contentFile) {
	this.difficulty = difficulty;
	this.name = name;
	this.dataFile = contentFile;
    }

    /**
     * Json fills the public fields by name, which is why the member set must stay fixed.
     */
    public static LevelInfo read(FileHandle file) {
	Json json = new Json();
	return json.fromJson(LevelInfo.class, file);
    }

    public void write(FileHandle file) {
	Json json = new Json();
	file.writeString(json.toJson(this), false);
    }

    /**
     * Both arguments are ignored. Every call returns a fresh random UUID name ending in ".lvl".
     */
    public static String dataFilename(String worldId, int levelIndex) {
	return UUID.randomUUID().toString() + ".lvl";
    }
};
