/*
 * Opens a desktop window titled Piggy at ConfigManager's ideal size and runs PiggyApp in it; the
 * Lwjgl3Application constructor returns only once the window closes, and then the process exits.
 */
package com.me.classic2;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Piggy");
        config.setWindowedMode(ConfigManager.IDEAL_WIDTH, ConfigManager.IDEAL_HEIGHT);
        new Lwjgl3Application(new PiggyApp(), config);
        System.exit(0); // the window is gone; end the threads the game leaves
    }
}
