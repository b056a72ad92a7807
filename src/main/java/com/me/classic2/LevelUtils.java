/*
 * Debug dump of bubble usage: for every level of every world, it reads the level file and prints
 * how many cells hold each type named in that level's mapping.
 */
package com.me.classic2;

import com.me.bubengine.LevelInfo;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;

public class LevelUtils {

    public static void printLevelStats() {
        int worldIndex = 0;
        for (World world: WorldManager.getWorlds()) {
            for (int i = 0; i < world.getLevelNum(); ++i) {
                LevelInfo info = world.getLevelInfoByIndex(i);
                LevelData data = LevelData.read(info);

                // Slot 0 gathers empty cells and is not printed; slot n matches mapping[n - 1],
                // the same encoding LevelData uses.
                int counters[] = new int[data.mapping.length + 1];
                for (int j = 0; j < data.cells.length; ++j) {
                    counters[data.cells[j]]++;
                }

                for (int j = 1; j < counters.length; ++j) {
                    System.out.println(data.mapping[j - 1] + " x " + counters[j]);
                }

                System.out.println();
            }
            worldIndex++;
        }
    }

}
