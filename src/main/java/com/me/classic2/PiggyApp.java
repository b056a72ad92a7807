/*
 * Serves as the libGDX game entry point. create loads the shared assets and routes screens through
 * Navigator, whose listener callback onSetScreen switches the active Screen. Each frame, render
 * updates idle-time tracking before drawing. pause, resume and dispose notify the registered
 * lifecycle listeners first; resume shows a SplashScreen to reload assets before returning to the
 * previous screen. It also holds offline level tools that read each level's data to rewrite files,
 * write CSV stats, set star thresholds from simulation, or convert levels to Java sources.
 */
package com.me.classic2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.me.bubengine.GlobalAssetManager;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.SkinManager;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.Util;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.bubengine.WorldManagerService;
import com.me.bubengine.animation.AnimationManager;
import com.me.bubengine.editor.SimResults;
import com.me.bubengine.editor.SimSettings;
import com.me.bubengine.editor.Simulator;
import com.me.bubengine.navigator.Navigator;
import com.me.bubengine.navigator.NavigatorListener;
import com.me.classic2.effects.EffectManager;
import com.me.classic2.screens.BackgroundManager;
import com.me.classic2.screens.MenuScreen;
import com.me.classic2.screens.SplashScreen;
import com.me.misc.LevelConverter;

import java.io.FileWriter;
import java.io.IOException;

public class PiggyApp extends Game implements NavigatorListener {
    /**
     * Set in create, and gives static access to the running game.
     */
    public static PiggyApp instance;
    /**
     * Static, so the list is shared by every instance; listeners are notified in insertion order
     * on pause, resume and dispose.
     */
    private static Array<LifecycleListener> gameLifeCycleListeners = new Array<>();

    /**
     * Returns the smaller of two ints; on a tie it returns b, which equals a.
     */
    private static int imin(int a, int b) {
        if (a >= b) return b;
        else return a;
    }


    /**
     * For each level index present in both catalogs, copies the current data into a temp folder
     * under the old catalog's file name, in both the asset and bin locations. The files then move
     * up into data/levels, and the old catalog becomes the active, saved one. Staging in temp
     * means no current level file is replaced before its own index has been read.
     */
    private void fixLevels() {
        WorldManagerService wmsOld = new WorldManagerService("data/oldworlds.json");
        WorldManagerService wmsCurr = WorldManager.getService();

        // Bounded by the shorter catalog: with 120 current and 100 old levels, only indices 0 to
        // 99 are copied.
        for (int i = 0; i < imin(wmsCurr.getTotalLevelNum(), wmsOld.getTotalLevelNum()); i++) {
            LevelInfo currInfo = wmsCurr.getLevelByIndex(i);
            LevelData currData = LevelData.read(currInfo);
            currData.write(Util.getWritableAssetHandle("data/levels/temp/" + wmsOld.getLevelByIndex(i).dataFile));
            currData.write(Util.getWritableHandleInBin("data/levels/temp/" + wmsOld.getLevelByIndex(i).dataFile));
        }

        FileHandle tempDirAssets = Util.getWritableAssetHandle("data/levels/temp/");
        FileHandle tempDirBin = Util.getWritableHandleInBin("data/levels/temp/");
        FileHandle levelsDirAssets = Util.getWritableAssetHandle("data/levels/");
        FileHandle levelsDirBin = Util.getWritableHandleInBin("data/levels/");

        for (FileHandle file : tempDirAssets.list()) {
            file.moveTo(levelsDirAssets);
        }
        for (FileHandle file : tempDirBin.list()) {
            file.moveTo(levelsDirBin);
        }

        // The old catalog is installed and saved only after the files are moved, so its file names
        // now point at the copied data.
        WorldManager.setService(wmsOld);
        WorldManager.save();
    }

    /**
     * Writes one CSV row per level to ignore/levelstats.csv, with 1-based world and level numbers;
     * an IOException prints its stack trace.
     */
    private void outputLevelStats() {
        FileWriter writer;
        int w = 0;

        try {
            writer = new FileWriter("ignore/levelstats.csv");

            writer.append(LevelAnalysis.Stats.csvHeader());
            for (World world : WorldManager.getWorlds()) {
                for (int l = 0; l < world.getLevelNum(); l++) {
                    writer.append(LevelAnalysis.analyze(LevelData.read(world.getLevelInfoByIndex(l)), w + 1, l + 1).csvRow());
                }
                // w counts worlds in iteration order, giving each row its world number.
                w++;
            }

            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each file in the asset levels folder whose name no world references; only the asset
     * tree is scanned, not the bin tree.
     */
    private void deleteUnusedLevels() {
        FileHandle levelsAssets = Util.getWritableAssetHandle("data/levels/");
        for (FileHandle f : levelsAssets.list()) {
            if (WorldManager.findWorldContaining(f.name()) == null) {
                f.delete();
            }
        }
    }

    /**
     * Simulates every level and rewrites its shot count and star meter stops from the victory shot
     * statistics. Saved simulation settings are reused when present, otherwise defaults after
     * reset. maxShots is always forced to 300.
     */
    public static void updateLevelStars() {
        LevelData data;
        SimSettings simSettings = ConfigManager.getObject(SimSettings.PREF_KEY, SimSettings.class);
        if (simSettings == null) {
            simSettings = new SimSettings();
            simSettings.reset();
        }
        simSettings.maxShots = 300;
        int w = 0;
        for (World world : WorldManager.getWorlds()) {
            for (int l = 0; l < world.getLevelNum(); l++) {
                LevelInfo info = world.getLevelInfoByIndex(l);
                data = LevelData.read(info);

                SimResults simRes = Simulator.simulate(data.getJsonString(), simSettings);
                if (simRes == null) {
                    System.out.println("Bad results for " + (w + 1) + "-" + (l + 1));
                } else {
                    // The shot count is the mean plus two standard deviations, truncated; a mean
                    // of 20 and a stdev of 4 give 28 shots.
                    int totalShots = (int) (simRes.vicShotMean + simRes.vicShotStdev * 2);
                    // remMean is the number of shots left over at the mean victory, 8 in that
                    // example.
                    float remMean = totalShots - simRes.vicShotMean;
                    float remStdev = simRes.vicShotStdev;

                    data.shots = totalShots;
                    data.starMeterStops[0] = 0;
                    // The middle stops sit half a stdev either side of remMean: with remMean 8 and
                    // stdev 4, the stops are 0, 6, 10 and 28.
                    data.starMeterStops[1] = (int) (remMean - remStdev / 2);
                    data.starMeterStops[2] = (int) (remStdev / 2 + remMean);
                    data.starMeterStops[3] = totalShots;

                    data.write(Util.getWritableAssetHandle("data/levels/" + info.dataFile));
                    data.write(Util.getWritableHandleInBin("data/levels/" + info.dataFile));
                    System.out.println("Updated starts for " + (w + 1) + "-" + (l + 1));
                }
            }
            w++;
        }
    }

    /**
     * Writes each level, numbered from 1, as ignore/LevelN.java via LevelConverter; an IOException
     * ends the loop at that level.
     */
    public void convertLevels() {
        LevelData data;
        FileWriter writer;

        try {
            for (int i = 0; i < WorldManager.getTotalLevelNum(); i++) {
                writer = new FileWriter("ignore/Level" + (i + 1) + ".java");

                LevelInfo info = WorldManager.getLevelByIndex(i);
                data = LevelData.read(info);
                writer.append(LevelConverter.convert(data, i + 1));
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addLifeCycleListener(LifecycleListener lifecycleListener) {
        gameLifeCycleListeners.add(lifecycleListener);
    }


    /**
     * With identity set to true, the listener is matched by reference rather than equals, and only
     * its first occurrence is removed.
     */
    public void removeLifeCycleListener(LifecycleListener lifecycleListener) {
        gameLifeCycleListeners.removeValue(lifecycleListener, true);
    }

    @Override
    public void create() {
        // Set first, so everything called below can already use PiggyApp.instance.
        PiggyApp.instance = this;
        ExpGroups.test();

        CrossPromotionService.init();

        Logger.log("PiggyApp.create");


        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
        }

        // The managers load their assets before Navigator shows the first screen.
        SkinManager.loadAssets();
        SpriteSheetManager.loadAssets();
        SoundManager.loadAssets();
        MusicManager.loadAssets();
        BackgroundManager.loadAssets();

        // The listener is registered before setScreen, so Navigator's screen change reaches
        // onSetScreen and from there Game.setScreen.
        Navigator.setListener(this);
        Navigator.setScreen(new SplashScreen(GlobalAssetManager.getInstance(), new SplashScreen.Listener() {
            @Override
            public void onDoneLoading() {
                // Once loading finishes, the menu replaces the splash, and
                // SpriteSheetManager.getInstance is called.
                Navigator.setScreen(new MenuScreen());

                SpriteSheetManager.getInstance();
            }
        }));
    }

    @Override
    public void onSetScreen(Screen screen) {
        Logger.log("entered screen " + screen.getClass().getSimpleName());
        // Game.setScreen hides the old screen and shows the new one.
        setScreen(screen);
    }

    /**
     * Seconds since the last touch; the idle flag is derived from it each frame.
     */
    private float mTimeSinceLastTouch = 0;
    private boolean mIdling = false;

    /**
     * A touch resets the counter. If the player was idle, the time past the threshold is reported
     * first; for example, 45 s with a 30 s threshold adds 15 s. Time does not accumulate while the
     * splash screen is showing.
     */
    public void handleIdlingLogic(float dt) {
        if (Gdx.input.isTouched()) {
            if (mIdling) {
                Analytics.addIdleTime(mTimeSinceLastTouch - Analytics.MIN_INACTIVITY_TIME_TO_IDLE);
            }

            mTimeSinceLastTouch = 0;
        }

        // Computed after any reset, so on a touch frame idling ends unless the threshold is zero
        // or less.
        mIdling = mTimeSinceLastTouch >= Analytics.MIN_INACTIVITY_TIME_TO_IDLE;

        if (!(Navigator.getScreen() instanceof SplashScreen)) {
            mTimeSinceLastTouch += dt;
        }
    }

    @Override
    public void render() {
        // Idle tracking runs with the frame delta before the current screen renders.
        handleIdlingLogic(Gdx.graphics.getDeltaTime());
        super.render();
    }

    @Override

    public void pause() {
        // Listeners hear about the pause before the config is flushed.
        for (LifecycleListener l : gameLifeCycleListeners) {
            l.pause();
        }

        Logger.log("PiggyApp.pause");
        // Persists the config at pause time, which does not depend on dispose being reached later.
        ConfigManager.getInstance().flush();
    }

    @Override
    public void resume() {
        for (LifecycleListener l : gameLifeCycleListeners) {
            l.resume();
        }

        // Keeps the screen that was showing before the pause so it can be restored after
        // reloading.
        final Screen oldScreen = Navigator.getScreen();
        Logger.log("PiggyApp.resume");
        // If the splash was already showing, it is set again rather than nested inside another
        // splash. Otherwise a temporary splash reloads assets and then restores the old screen.
        // The check compares class names as strings.
        if (oldScreen != null && oldScreen.getClass().getSimpleName().equals("SplashScreen")) {
            Navigator.setScreen(oldScreen);
        } else {
            Navigator.tempSwitchScreen(new SplashScreen(GlobalAssetManager.getInstance(), new SplashScreen.Listener() {
                @Override
                public void onDoneLoading() {
                    Navigator.setScreen(oldScreen);
                }
            }));
        }
    }

    @Override
    public void dispose() {
        // Listeners run before any manager is disposed.
        for (LifecycleListener l : gameLifeCycleListeners) {
            l.dispose();
        }

        // On desktop, the world catalog is written back so changes made while running are kept.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            System.out.println("Updating worlds file...");
            WorldManager.save();
        }
        Logger.log("PiggyApp.dispose");
        Navigator.dispose();
        SkinManager.dispose();
        SpriteSheetManager.dispose();
        AnimationManager.dispose();
        SoundManager.dispose();
        MusicManager.dispose();
        GlobalAssetManager.dispose();
        EffectManager.dispose();
        // Called last, after every manager is released; Game.dispose hides the current screen.
        super.dispose();
    }
}
