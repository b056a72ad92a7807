/*
 * Holds the statistics a simulation run reports, read field by field from a parsed JSON object,
 * and formats them as multi-line text for display.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.utils.JsonValue;

public class SimResults {
    public int simNum;
    public int vicNum;
    public int lossNum;
    public int minVicShots;
    public int maxVicShots;
    public float vicShotMean;
    public float vicShotStdev;
    public float vicGameScoreMean;
    public float vicGameScoreStdev;
    public int totalVicShots;
    
    public SimResults(JsonValue root) {
        // Every key is required: libgdx JsonValue.getInt and getFloat throw when the named child
        // is absent, so a result missing any field fails construction.
        simNum = root.getInt("simNum");
        vicNum = root.getInt("vicNum");
        lossNum = root.getInt("lossNum");
        minVicShots = root.getInt("minVicShots");
        maxVicShots = root.getInt("maxVicShots");
        vicShotMean = root.getFloat("vicShotMean");
        vicShotStdev = root.getFloat("vicShotStdev");
        vicGameScoreMean = root.getFloat("vicGameScoreMean");
        vicGameScoreStdev = root.getFloat("vicGameScoreStdev");
        totalVicShots = root.getInt("totalVicShots");
    }
    
    @Override
    public String toString() {
        // One statistic per line in a fixed order; the simulator window shows this text as it is
        // in a message dialog.
        return
                "Sim num:" + simNum + "\n" +
                "Victory num: " + vicNum + "\n" +
                "Loss num: " + lossNum + "\n" +
                "Min. shots to win: " + minVicShots + "\n" +
                "Max. shots to win: " + maxVicShots + "\n" +
                "Shot mean (to win): " + vicShotMean + "\n" +
                "Shot stdev (to win): " + vicShotStdev + "\n" +
                "Score mean (for won games): " + vicGameScoreMean + "\n" +
                "Score stdev (for won games): " + vicGameScoreStdev + "\n" +
                "Total shot count (for games won): " + totalVicShots;
    }
}
