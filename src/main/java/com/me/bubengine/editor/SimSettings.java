/*
 * Carries the parameters sent to the simulation process; reset fills in defaults and getJsonString
 * turns all public fields into a JSON string.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.me.bubengine.CvarManager;

public class SimSettings {
    public static final String PREF_KEY = "SIM_SETTINGS";
    /**
     * Upper bound for maxShots: reset uses it as the default, and the simulator window uses it as
     * the slider maximum.
     */
    public static final int MAX_SHOTS_LIMIT = 300;
    
    public float range;
    public int res;
    public int maxShots;
    public float sigSteepness;
    public float skillMean;
    public float skillDev;
    public int reps;
    public boolean allowSwaps;
    public int shots;
    public float distToWarningLine;
    
    public void reset() {
        range = 2.5f;
        res = 100;
        maxShots = MAX_SHOTS_LIMIT;
        sigSteepness = 30;
        skillMean = 0.7f;
        skillDev = 0.1f;
        reps = 100;
        allowSwaps = true;
        // Shot count and warning-line distance come from CvarManager, with 12 and 150 passed as
        // the defaults.
        shots = CvarManager.map().getInt("shots", 12);
        distToWarningLine = CvarManager.map().getFloat("dist_to_warning_line", 150.0f);
    }
    
    public String getJsonString() {
        // JSON output type gives quoted names; the resulting string becomes the command-line
        // argument of the simulator process.
        Json json = new Json(JsonWriter.OutputType.json);
        return json.toJson(this, SimSettings.class);
    }
}
