/*
 * Lazily builds one global ValueMap of config variables on the first call to map(). It merges
 * every .json file in data/cvars/, then registers the engine's keys with their defaults. map() is
 * the only public way in.
 */
package com.me.bubengine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

public class CvarManager {
    private static CvarManager sInstance;

    private ValueMap mMap;

    private void registerEngineCvars() {
        // These calls run after the files are merged, and each names an engine key together with
        // its default value.
        mMap.getNumber("cannon_track_speed", 500);
        mMap.getNumber("cannon_ang_vel_damp", 0.85f);
        mMap.getNumber("shot_speed", 850);
        mMap.getNumber("gfx_scale", 1);
        mMap.getBool("show_dev_options", false);
        mMap.getBool("show_dev_info", false);
        mMap.getBool("unlock_all", false);
    }

    private CvarManager() {
        FileHandle dir = Util.getInternalDir("data/cvars/");
        mMap = new ValueMap();

        // Each file is parsed as a ValueMap and appended in the order dir.list returns the files.
        for (FileHandle f:  dir.list(".json")) {
            Json json = new Json();
            mMap.append(json.fromJson(ValueMap.class, f));
        }

        System.out.println(mMap);

        registerEngineCvars();

        System.out.print("SCALE = " + mMap.getNumber("gfx_scale", 1));
    }

    private static CvarManager getInstance() {
        if (sInstance == null)
            sInstance = new CvarManager();
        return sInstance;
    }

    public static ValueMap map() {
        return getInstance().mMap;
    }

    public static void save() {
    }
}
