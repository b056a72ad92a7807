/*
 * Reads the shipped data/worlds.json and checks that the arcade and puzzle worlds each hold levels
 * and that only these two worlds exist. Every level file must read with one cell per column and
 * row, with a last star-meter stop equal to its shot count and with a bubble at cell (0, 0).
 */
package com.me.bubengine;

import com.me.HeadlessGdx;
import com.me.classic2.LevelData;
import org.junit.Test;

import static org.junit.Assert.*;

public class WorldDataTest {
    @Test
    public void shippedWorldsListBothWorldsAndEveryLevelFileReads() {
        HeadlessGdx.init();
        WorldManagerService worlds = new WorldManagerService("data/worlds.json");
        for (String id : new String[] {"arcade", "puzzle"}) {
            World world = worlds.getWorld(id);
            assertTrue(id, world.getLevelNum() > 0);
            for (LevelInfo info : world.getLevelInfos()) {
                LevelData data = LevelData.read(info);
                assertEquals(info.dataFile, data.colNum * data.rowNum, data.cells.length);
                assertEquals(info.dataFile, data.shots, data.starMeterStops[3]);
                assertNotNull(info.dataFile, data.at(0, 0));
            }
        }
        assertEquals(2, worlds.getWorlds().size());
    }
}
