/*
 * Runs tiny levels through Simulator.simulate with ten repetitions each. A small two-row level
 * must be won at least once, with wins and losses adding up to the ten runs and the mean winning
 * shot count lying between its extremes. A level allowed only one shot must be lost every time.
 */
package com.me.bubengine.editor;

import com.me.HeadlessGdx;
import com.me.bubengine.GridMatrix;
import com.me.classic2.LevelData;
import com.me.classic2.bubs.Bubble;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Runs levels through the shipped bubble bot (cvar bot_path) as the editor's Simulate does. */
public class SimulatorTest {
    private SimSettings mSettings;

    @Before
    public void setUp() {
        HeadlessGdx.init();
        mSettings = new SimSettings();
        // reset restores the defaults before reps is set, so each test starts from the same
        // settings.
        mSettings.reset();
        mSettings.reps = 10;
    }

    // One string a row, 'R', 'G', 'B' or '.'.
    private static String level(String... rows) {
        GridMatrix<Bubble.Type> grid = new GridMatrix<Bubble.Type>(true, 10, 20, 30);
        for (int j = 0; j < rows.length; j++) {
            for (int i = 0; i < rows[j].length(); i++) {
                // indexOf gives 0, 1 or 2 for R, G or B and -1 for any other character, which
                // leaves that cell empty.
                int n = "RGB".indexOf(rows[j].charAt(i));
                grid.set(i, j, n < 0 ? null : Bubble.Type.value(n));
            }
        }
        return new LevelData(Bubble.Type.class, grid, 20, new int[] {4, 9, 14, 20}, null, null).getJsonString();
    }

    @Test
    public void botClearsASmallLevel() {
        mSettings.maxShots = 60;
        SimResults res = Simulator.simulate(level("RRGGBBRRGG", "GGBBRRGGB"), mSettings);
        assertEquals(10, res.simNum);
        assertTrue(res.vicNum > 0);
        assertEquals(10, res.vicNum + res.lossNum);
        assertTrue(res.minVicShots <= res.vicShotMean && res.vicShotMean <= res.maxVicShots);
    }

    @Test
    public void levelNeedingMoreShotsThanAllowedIsAlwaysLost() {
        mSettings.maxShots = 1;  // one shot pops one of the two groups at most
        SimResults res = Simulator.simulate(level("RR.....GG"), mSettings);
        assertEquals(10, res.lossNum);
        assertEquals(res.simNum, res.lossNum);
    }
}
