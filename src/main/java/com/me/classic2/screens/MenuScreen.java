/*
 * Builds and runs the main menu as one stage laid out in 480 by 800 units: a background, three
 * stacked buttons for arcade, puzzle and the ads-free purchase, music and sound toggles, a help
 * button and, on desktop with the dev cvar set, a table of developer buttons. Each mode button
 * resumes its world at the first level not yet completed, or opens the completion screen when none
 * is left. The settings toggles write through the shared ConfigManager. The stage is the input
 * processor only between show and hide, and a fade actor added last is drawn over everything else.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.bubengine.CvarManager;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.SkinManager;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.Ads;
import com.me.classic2.Analytics;
import com.me.classic2.ConfigManager;
import com.me.classic2.LevelData;
import com.me.classic2.MusicManager;
import com.me.classic2.NavUtils;
import com.me.classic2.PiggyApp;
import com.me.classic2.ProgressManager;
import com.me.classic2.PurchaseService;
import com.me.classic2.ScreenshotWriter;
import com.galtara.util.Alignment;
import com.galtara.util.KakaStage;

public class MenuScreen implements Screen {
    //--------------------------- Static ---------------------------
    private static boolean SHOW_DEV_OPTIONS = CvarManager.map().getBool("show_dev_options", false);

    //--------------------------- Members ---------------------------
    private KakaStage mStage;
    private Fade mFade;

    private float mTime = 0;
    private Group mQuitDialog = null;

    public MenuScreen() {
        Skin skin = SkinManager.getSkin();

        mFade = new Fade();
        mFade.fadeIn(.5f);

        mStage = new KakaStage();
        mStage.setAlign(Alignment.AlignX.Center, Alignment.AlignY.Top);

        MusicManager.play("menu", false, true);

        Table table = new Table(skin);
        table.setFillParent(true);
        // Bottom alignment makes the dev buttons stack upward from the lower edge of the screen.
        table.bottom();

        // The table is created either way, but it gets buttons only on desktop with the cvar on,
        // and otherwise stays empty.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop && SHOW_DEV_OPTIONS) {
            initDevButtons(skin, table);
        }

        Image bg = BackgroundManager.getImage(BackgroundManager.MAIN_MENU_BG);
        // Centres the background in the 480-unit width and puts its top edge at y = 800, so an
        // image taller than the screen runs off the bottom rather than the top.
        bg.setPosition((480 - bg.getWidth()) / 2, 800 - bg.getHeight());
        mStage.addActor(bg);

        mStage.addActor(table);

        Image arcadeButton = GuiUtil.createButton(skin, "mainMenu/arcade_button");
        Image puzzleButton = GuiUtil.createButton(skin, "mainMenu/puzzle_button");

        arcadeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The world id is stored before the edit-mode check, so it is recorded whichever
                // path is taken below.
                ConfigManager.getInstance().setLastWorldId("arcade");
                if (Navigator.getEditMode()) {
                    NavUtils.returnToLevelsScreen();
                    return;
                }
                World arcadeWorld = WorldManager.getWorld("arcade");
                // Scans levels in order and starts the first one ProgressManager reports as not
                // completed; e.g. with levels 0 and 1 done, level 2 opens. The final true passed
                // to GameScreen is the only argument that differs from the puzzle handler, which
                // passes false.
                for (int i = 0; i < arcadeWorld.getLevelNum(); ++i) {
                    if (!ProgressManager.getLevelCompleted("arcade", i)) {
                        LevelInfo levelInfo = arcadeWorld.getLevelInfoByIndex(i);
                        Navigator.setScreen(new GameScreen(i, levelInfo.dataFile, LevelData.read(levelInfo), "backgrounds/ingame_bg.png", true));
                        return;
                    }
                }
                // Reached only when every arcade level is completed, which includes a world with
                // zero levels.
                Navigator.setScreen(new CompletionScreen());
            }
        });

        puzzleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Same flow as the arcade handler, with the puzzle world id and false as the last
                // GameScreen argument.
                ConfigManager.getInstance().setLastWorldId("puzzle");
                if (Navigator.getEditMode()) {
                    NavUtils.returnToLevelsScreen();
                    return;
                }
                World puzzleWorld = WorldManager.getWorld("puzzle");
                for (int i = 0; i < puzzleWorld.getLevelNum(); ++i) {
                    if (!ProgressManager.getLevelCompleted("puzzle", i)) {
                        LevelInfo levelInfo = puzzleWorld.getLevelInfoByIndex(i);
                        Navigator.setScreen(new GameScreen(i, levelInfo.dataFile, LevelData.read(levelInfo), "backgrounds/ingame_bg.png", false));
                        return;
                    }
                }

                Navigator.setScreen(new CompletionScreen());
            }
        });

        Image adsFreeBtn = GuiUtil.createButton(skin, "mainMenu/adsfree-btn");
        adsFreeBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The result arrives through the callback: success and the Android already-owned
                // case unlock the ads-free state, and cancelling changes nothing.
                PurchaseService.buyItem(PurchaseService.PurchaseItems.FREE_ADS, new PurchaseService.onPurchaseFinished() {

                    @Override
                    public void onSuccess(PurchaseService.PurchaseRespond respond) {
                        // The flag is stored under the item's id and flushed at once, so it is
                        // persisted even if the app closes right after.
                        ConfigManager.getInstance().getPrefs()
                                .putBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), true);
                        ConfigManager.getInstance().getPrefs().flush();
                        // Hides the banner in the running session as well.
                        Ads.setBannerVisibility(false);
                    }

                    @Override
                    public void onFailed(PurchaseService.PurchaseRespond respond) {
                        if (Gdx.app.getType() == Application.ApplicationType.Android
                                && respond.getRespondeCode() == 7) {
                            // item already owned on android: treat it as purchased
                            ConfigManager.getInstance().getPrefs()
                                    .putBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), true);
                            ConfigManager.getInstance().getPrefs().flush();
                            Ads.setBannerVisibility(false);
                        }
                    }

                    @Override
                    public void onUserCanceled(PurchaseService.PurchaseRespond respond) {
                    }
                });
            }
        });

        ImageButton btnMusic = new ImageButton(skin, "music-main-menu");
        final ConfigManager config = ConfigManager.getInstance();
        // Music sits 40 units right of the stage centre and help 40 units left of it, both at y =
        // 50, with the sound button centred at x = 240 just above at y = 80.
        btnMusic.setPosition(mStage.getWidth() / 2 + 40, 50);
        // The checked state is set before the listener is attached, so this initial value does not
        // run the handler and flip the setting.
        btnMusic.setChecked(config.getMusicOn());

        btnMusic.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Toggles the stored flag instead of reading the button's checked state, then sets
                // music volume to 1 or 0 from the new value.
                config.setMusicOn(!config.getMusicOn());
                MusicManager.setVolume(config.getMusicOn() ? 1f : 0f);

                // The event name uses the value after toggling, e.g. music_off when music was on.
                Analytics.logEvent("music_" + (ConfigManager.getInstance().getMusicOn() ? "on" : "off"));
            }
        });

        ImageButton btnSound = new ImageButton(skin, "sound-main-menu");
        btnSound.setPosition(240 - btnSound.getWidth() / 2, 80);
        btnSound.setChecked(config.getSoundOn());

        btnSound.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Only the stored flag changes here; no playback call is made.
                config.setSoundOn(!config.getSoundOn());
                Analytics.logEvent("sound_" + (ConfigManager.getInstance().getSoundOn() ? "on" : "off"));
            }
        });

        mStage.addActor(btnSound);
        mStage.addActor(btnMusic);

        Image helpButton = GuiUtil.createButton(skin, "mainMenu/help_button");
        helpButton.setPosition(mStage.getWidth() / 2 - 40 - helpButton.getWidth(), 50);
        helpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Navigator.setScreen(new HelpScreen());
            }
        });
        mStage.addActor(helpButton);

        // All three large buttons share one x, centred in 480 units using the arcade button's
        // width.
        arcadeButton.setX((480 - arcadeButton.getWidth()) / 2);
        puzzleButton.setX((480 - arcadeButton.getWidth()) / 2);
        adsFreeBtn.setX(((480 - arcadeButton.getWidth()) / 2));

        // Stacked upward from y = 285 in steps of 140: ads-free at 285, arcade at 425, puzzle at
        // 565.
        adsFreeBtn.setY(285);
        arcadeButton.setY(adsFreeBtn.getY() + 140);
        puzzleButton.setY(arcadeButton.getY() + 140);

        mStage.addActor(arcadeButton);
        mStage.addActor(puzzleButton);
        mStage.addActor(adsFreeBtn);

        mStage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Back, or Backspace while mQuitDialog is null, exits the app at once; returning
                // false leaves the event unhandled for other listeners.
                if (Input.Keys.BACK == keycode || (Input.Keys.BACKSPACE == keycode && mQuitDialog == null)) {
                            Gdx.app.exit();
                }
                return false;
            }
        });

        mStage.addActor(mFade.actor());
    }

    private void initDevButtons(Skin skin, Table table) {
        // The label reflects the edit mode when the menu is built; clicking toggles the global
        // edit mode that the mode buttons check.
        final TextButton buttonEdit = new TextButton(Navigator.getEditMode() ? "PLAY" : "EDIT", skin, "editor-dialog");
        buttonEdit.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Navigator.setEditMode(!Navigator.getEditMode());
                buttonEdit.setText(Navigator.getEditMode() ? "--- EXIT EDIT MODE ---" : "EDIT");
            }
        });

        final TextButton buttonClearProg = new TextButton("CLEAR PROGRESS", skin, "editor-dialog");
        buttonClearProg.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Progress is cleared in both places it is kept, ConfigManager and
                // ProgressManager.
                ConfigManager.clearProgress();
                ProgressManager.clear();
            }
        });

        final TextButton buttonClearPrefs = new TextButton("CLEAR PREFS", skin, "editor-dialog");
        buttonClearPrefs.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ConfigManager.clearPrefs();
            }
        });


        final TextButton buttonTakeScreenshots = new TextButton("TAKE SCREENSHOTS", skin, "editor-dialog");
        buttonTakeScreenshots.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ScreenshotWriter.printLevels();
            }
        });

        final TextButton buttonUpdateStars = new TextButton("UPDATE STARS", skin, "editor-dialog");
        buttonUpdateStars.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PiggyApp.updateLevelStars();
            }
        });


        // Each button gets its own row, so they stack vertically in this order.
        table.add(buttonEdit);
        table.row();
        table.add(buttonClearPrefs);
        table.row();
        table.add(buttonClearProg);
        table.row();
        table.add(buttonTakeScreenshots);
        table.row();
        table.add(buttonUpdateStars);
        table.row();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mStage.act(delta);
        mStage.draw();

        mTime += delta;
    }

    @Override
    public void resize(int width, int height) {
        mStage.updateViewport(width, height);
    }

    @Override
    public void show() {
        // Input reaches the buttons and the key listener only while this screen is shown.
        Gdx.input.setInputProcessor(mStage);
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Only the stage is disposed; the skin and background come from shared managers.
        mStage.dispose();
    }

}
