/*
 * Picks where to go when returning to level selection, based on the last world stored in the
 * config.
 */
package com.me.classic2;

import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.screens.BackgroundManager;
import com.me.classic2.screens.LevelsScreen;
import com.me.classic2.screens.MenuScreen;

public class NavUtils {

    public static boolean canContinue() {
        return WorldManager.getWorld(ConfigManager.getInstance().getLastWorldId()) != null;
    }

    /**
     * Opens the levels screen for that world, with the arcade background for the id "arcade" and
     * the puzzle background otherwise; if the world no longer resolves, it opens the menu.
     */
    public static void returnToLevelsScreen() {
        String id = ConfigManager.getInstance().getLastWorldId();
        World world = WorldManager.getWorld(id);
        if (world != null) {
            Navigator.setScreen(new LevelsScreen(world, id.equals("arcade") ? BackgroundManager.ARCADE_BG : BackgroundManager.PUZZLE_BG));
        } else {
            Navigator.setScreen(new MenuScreen());
        }
    }
}
