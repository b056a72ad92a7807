/*
 * Serialisable level description that is read from and written to JSON with libGDX's Json. Besides
 * the shot count, star meter stops and first and spare bubble names, it stores the grid as a flat
 * array of small integers plus a table of the type names those integers refer to.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.LevelInfo;

public class LevelData {

    public int shots;
    public int[] starMeterStops;
    public String firstBub;
    public String spareBub;

    public int colNum;
    public int rowNum;
    public String[] mapping; // cell value - 1 -> type name
    /**
     * Row-major cells at index colNum * j + i; 0 means empty, and any other value n means
     * mapping[n - 1].
     */
    public int[] cells;

    public LevelData() {
    }

    /**
     * Builds level data from a typed grid: every enum constant is written to mapping in
     * declaration order, and each cell stores its ordinal + 1, or 0 when empty.
     */
    public <T extends Enum<T>> LevelData(Class<T> cls, GridMatrix<T> gridMat, int shots, int[] starMeterStops, T firstBub, T spareBub) {
        Object[] types = cls.getEnumConstants();
        this.shots = shots;
        this.starMeterStops = starMeterStops;
        this.firstBub = firstBub != null ? firstBub.toString() : null;
        this.spareBub = spareBub != null ? spareBub.toString() : null;
        colNum = gridMat.colNum;
        rowNum = gridMat.rowNum;
        mapping = new String[types.length];
        cells = new int[colNum * rowNum];

        for (int i = 0; i < types.length; ++i) {
            mapping[i] = types[i].toString();
        }
        
        for (int j = 0; j < rowNum; ++j) {
            for (int i = 0; i < colNum; ++i) {
                T type = gridMat.at(i, j);
                if (type != null) {
                    cells[colNum * j + i] = type.ordinal() + 1;
                }
                else {
                    cells[colNum * j + i] = 0;
                }
            }
        }
    }

    /**
     * Returns the type name stored at column i, row j, or null for an empty cell.
     */
    public String at(int i, int j) {
        int n = cells[colNum * j + i] - 1;
        return n < 0 ? null : mapping[n];
    }

    /**
     * Reads a level from the internal file area under data/levels/; libGDX's Json fills the fields
     * after creating the object with the public no-argument constructor.
     */
    public static LevelData read(String dataFile) {
        FileHandle handle = Gdx.files.internal("data/levels/" + dataFile);
        Json json = new Json();
        return json.fromJson(LevelData.class, handle);
    }

    public static LevelData read(LevelInfo levelInfo) {
        return read(levelInfo.dataFile);
    }

    /**
     * Writes the level as standard JSON and replaces any existing content of the file.
     */
    public void write(FileHandle handle) {
        Json json = new Json(JsonWriter.OutputType.json);
        handle.writeString(json.toJson(this), false);
    }

    public String getJsonString() {
        Json json = new Json(JsonWriter.OutputType.json);
        return json.toJson(this);
    }
}
