package com.me;

import com.badlogic.gdx.Gdx;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.WorldManager;
import com.me.bubengine.WorldManagerService;
import com.me.classic2.LevelData;

/**
 * One world of the given levels in WorldManager. The files go under ./bin/data/ (the desktop build output, on the
 * classpath), where the editor saves levels and where Gdx.files.internal("data/...") finds them.
 */
public class TestWorld {
    public static void install(LevelData... levels) {
        HeadlessGdx.init();
        // Written before the service is built, so it starts with no worlds; the test world is
        // added below.
        Gdx.files.local("bin/data/test-worlds.json").writeString("{}", false);
        WorldManager.setService(new WorldManagerService("data/test-worlds.json"));
        for (int i = 0; i < levels.length; i++) {
            // File names test-0.lvl, test-1.lvl and so on match the LevelInfo data files added
            // next.
            levels[i].write(Gdx.files.local("bin/data/levels/test-" + i + ".lvl"));
            WorldManager.addLevel("test", new LevelInfo("Easy", "Test " + i, "test-" + i + ".lvl"));
        }
    }

    public static void remove() {
        // Deletes the file of every level the service holds, so only the installed test levels may
        // be there.
        for (int i = 0; i < WorldManager.getTotalLevelNum(); i++) {
            Gdx.files.local("bin/data/levels/" + WorldManager.getLevelByIndex(i).dataFile).delete();
        }
        Gdx.files.local("bin/data/test-worlds.json").delete();
        // Cleared last, because the loop above needs the service to find each level's file.
        WorldManager.setService(null);
    }
}
