/*
 * Shows the level selection screen for one world. Levels are laid out as pages of 3×4 buttons in a
 * paged scroll pane with a page index below it, and a click starts a GameScreen for that level
 * after a fade. Outside edit mode, completed levels come first, then one playable level, then
 * locked placeholders. In edit mode every level is clickable, and modifier keys cut, delete,
 * overwrite, insert or open levels through the editor clipboard. The last viewed page is saved per
 * world through ConfigManager and restored when the screen is shown.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.SkinManager;
import com.me.bubengine.Util;
import com.me.bubengine.World;
import com.me.bubengine.editor.Editor;
import com.me.bubengine.editor.LevelClipboardUI;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.ConfigManager;
import com.me.classic2.LevelData;
import com.me.classic2.MusicManager;
import com.me.classic2.ProgressManager;
import com.me.classic2.SoundManager;
import com.galtara.util.Alignment;
import com.galtara.util.KakaStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LevelsScreen  implements Screen, PagedScrollPane.Listener {
    /**
     * Each page holds LEVEL_COLS × LEVEL_ROWS = 12 levels; both initScroll and the page-deletion
     * shortcut rely on this count.
     */
    private static final int LEVEL_COLS = 3;
    private static final int LEVEL_ROWS = 4;

    private PagedScrollIndex mScrollIndex;
    PagedScrollPane scroll;
    boolean adShown = false;
    /**
     * Maps a level id to its 1-based position in the world. refreshIndexMap fills it, and the
     * button labels and the clipboard UI read it.
     */
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    String bg;

    private String worldId;
    private World mWorld;
    private  Fade  mFade;
    private KakaStage stage;

    Image buttonBack;
    Table table;
    Image bgi;
    LevelClipboardUI mClipboard;

    public LevelsScreen(World world, String bg) {
        this.bg = bg;
        MusicManager.play("menu", false, true);
            worldId = world.id;
            mWorld = world;

            Skin skin = SkinManager.getSkin();
            mFade =new Fade();
            mFade.fadeIn(0.5f);

            stage = new KakaStage();
            stage.setAlign(Alignment.AlignX.Center, Alignment.AlignY.Top);

            buttonBack= GuiUtil.createButton(skin, "buttons/back_btn");
            buttonBack.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    goBack();
                }
            });

            table =  new Table(skin);

        // Order matters here. The index map must be filled before init builds the labelled
        // buttons, and init creates the scroll pane that refreshIndex hands to the page index.
        refreshIndexMap();
        init(world, bg);
        refreshIndex();

        if (Navigator.getEditMode()) {
            for (int i=0; i<mScrollIndex.getIndexButtons().size; i++) {
                Image idxButton = mScrollIndex.getIndexButtons().get(i);
                final int idx = i;
                idxButton.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // ctrl+Q on a page index removes that whole page of levels
                        if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) && Gdx.input.isKeyPressed(Input.Keys.Q)) {
                            // Example: ctrl+Q on the third index button (idx 2) removes 12 levels
                            // starting at index 24, then the screen is rebuilt from the changed
                            // world.
                            int levelsPerPage = LEVEL_COLS * LEVEL_ROWS;
                            int first = idx *levelsPerPage;
                            mWorld.remove(first, levelsPerPage);
                            Navigator.setScreen(new LevelsScreen(mWorld, bg));
                        }
                        return true;
                    }
                });
            }
        }
            stage.addActor(table);
            // Centres the back button horizontally in the 480-wide layout.
            buttonBack.setPosition((480 - buttonBack.getWidth()) / 2.0f, ScreenConsts.BACK_BUTTON_Y);
            stage.addActor(buttonBack);
            stage.addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE) {
                        goBack();
                        System.out.println("go back");
                    }
                    return false;
                }
            });

            stage.addActor(mScrollIndex);
            bgi = BackgroundManager.getImage(bg);
            // With touch disabled, touches pass through the background to the level buttons and
            // other actors.
            bgi.setTouchable(Touchable.disabled);
        stage.addActor(bgi);
        // The fade overlay is added last so it covers everything while fading.
        stage.addActor(mFade.actor());
        if (Navigator.getEditMode()) {
            mClipboard = new LevelClipboardUI(indexMap);
            mClipboard.addTo(stage);
        }
    }

    private void refreshIndexMap() {
        // Clearing first drops the ids of levels that are no longer in the world.
        indexMap.clear();
        for (int i=0; i<mWorld.getLevelNum(); i++) {
            // Positions are stored 1-based, so the first level is labelled 1.
            indexMap.put(mWorld.getLevelInfoByIndex(i).id(), i + 1);
        }
    }

    void goBack() {
        mFade.fadeOut(0.5f, new Runnable() {
            @Override
            public void run() {
                Navigator.setScreen(new MenuScreen());
            }
        });
    }

    private void refreshIndex() {
        boolean locked[] = new boolean[mWorld.getLevelNum()];
        for (int i = 0; i < mWorld.getLevelNum(); i++, i++) {
            locked[i] = false;
        }
        mScrollIndex = new PagedScrollIndex(scroll, null, locked);
        // Centres the page index horizontally, 50 units above the bottom.
        mScrollIndex.setPosition((480 - mScrollIndex.getWidth())/2, 50);
    }

    private void addLevelClickHandler(Image levelButton, final World world, final LevelInfo levelInfo, final int currLevelIndex) {

        levelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.play("enter_level");
                // Outside edit mode a click only opens the game screen; the arcade flag is true
                // only for the world whose id is "arcade".
                if (!Navigator.getEditMode()) {
                    mFade.fadeOut(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            Navigator.setScreen(new GameScreen(currLevelIndex, levelInfo.dataFile, LevelData.read(levelInfo), "backgrounds/ingame_bg.png",
                                    world.id.equals("arcade")));
                        }
                    });
                } else {
                    // Modifier checks run from most to least specific: ctrl+D before ctrl alone,
                    // and shift+alt before shift alone, so a combination never falls into the
                    // simpler branch.
                    if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) && Gdx.input.isKeyPressed(Input.Keys.D)) {
                        world.remove(levelInfo);
                        levelButton.remove();
                    } else if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
                        // Cut: the level goes onto the editor clipboard with its world id and
                        // index, the clipboard view is refreshed, and the level is removed from
                        // both the world and the page.
                        Editor.getLevelClipboard().add(new Editor.LevelClipboardItem(levelInfo, world.id, currLevelIndex));
                        mClipboard.refresh(indexMap);
                        world.remove(levelInfo);
                        levelButton.remove();
                    } else
                        if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT)) {
                            // overwrite this level's data files with the first selected clipboard level
                            ArrayList<Editor.LevelClipboardItem> clipboardItems = Editor.getLevelClipboard();
                            // Only the first selected clipboard item is used. Its data file is
                            // copied over this level's file in both writable locations, the item
                            // is dropped from the clipboard, and the loop stops.
                            for (Iterator<Editor.LevelClipboardItem> it = clipboardItems.iterator();it.hasNext();) {
                                Editor.LevelClipboardItem item = it.next();
                                if (!item.selected) {
                                    continue;
                                }
                                FileHandle replaceWith1 = Util.getWritableAssetHandle("data/levels/" + item.levelInfo.dataFile);
                                replaceWith1.copyTo(   Util.getWritableAssetHandle("data/levels/" + levelInfo.dataFile));
                                FileHandle replaceWith2 = Util.getWritableHandleInBin("data/levels/" + item.levelInfo.dataFile);
                                replaceWith2.copyTo(   Util.getWritableHandleInBin("data/levels/" + levelInfo.dataFile));
                                it.remove();
                                break;
                            }
                            mClipboard.refresh(indexMap);
                            // The screen is rebuilt so the buttons and labels reflect the changed
                            // files and clipboard.
                            Navigator.setScreen(new LevelsScreen(world, bg));
                        } else
                    if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
                        // insert the selected clipboard levels after this one
                        ArrayList<Editor.LevelClipboardItem> clipboardItems = Editor.getLevelClipboard();
                        // last moves to each inserted item so the selected items keep their
                        // clipboard order after this level; example: inserting A then B yields
                        // this level, A, B.
                        LevelInfo last = levelInfo;
                        for (Iterator<Editor.LevelClipboardItem> it = clipboardItems.iterator();it.hasNext();) {
                            Editor.LevelClipboardItem item = it.next();
                            if (item.selected) {
                                world.putAfter(item.levelInfo, last);
                                last = item.levelInfo;
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while walking the clipboard
                                // list.
                                it.remove();
                            }
                        }
                        mClipboard.refresh(indexMap);
                        Navigator.setScreen(new LevelsScreen(world, bg));
                    } else
                    if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                        // Opens the editor on this existing level, passing false where the
                        // new-level button passes true.
                        Editor.init(world, levelInfo, false);
                        Navigator.setScreen(Editor.getScreen());
                    }
                }
            }
        });
    }

    private Table makeButton(Skin skin, final World world, final int i, boolean completed) {
        final Image button = GuiUtil.createButton(skin,  completed ? "levels/Passed_level" : "levels/Current_level");
        // The label shows the 1-based position from indexMap, not the raw index i.
        Label lab = new Label("" + String.valueOf(indexMap.get(world.getLevelInfoByIndex(i).id())), skin, completed ? "completed_level" : "current_level");
        Table table = new Table();
        Table tbl2 = new Table(); tbl2.add(lab);
        if (completed) {
            tbl2.padBottom(2);
            tbl2.padLeft(2);
        } else {
            tbl2.padBottom(5);
            tbl2.padLeft(1);
        }
        addLevelClickHandler(button, world, world.getLevelInfoByIndex(i), i);
        // With touch disabled on the label, clicks in the stack reach the button image underneath
        // and its click handler.
        lab.setTouchable(Touchable.disabled);
        table.stack(button, tbl2);
        return table;
    }

    private Array<Table> makeLevelButtons(Skin skin, World world) {
        Array<Table> arr = new Array<Table>();
        int j;
        int n = world.getLevelNum();
        if (Navigator.getEditMode()) {
            // In edit mode every level gets a completed-style, clickable button regardless of
            // progress.
            for (j=0; j<world.getLevelNum(); j++) {arr.add(makeButton(skin, world, j, true));}
        } else {
            int i;
            // Stops at the first level not yet completed, so i ends as the number of completed
            // levels in an unbroken run from the start.
            for (i = 0; i < n && ProgressManager.getLevelCompleted(world.id, i); i++) {
                arr.add(makeButton(skin, world, i, true));
            }
            // Example: with 10 levels and the first 4 completed, i = 4, level 4 gets the
            // current-level button and k runs from 4 to 8, adding 5 locked images for 10 entries
            // in all. When every level is completed, no current or locked entry is added.
            if (i < n) {
                arr.add(makeButton(skin, world, i, false));
            }
            // add locked levels
            for (int k = i; k < n - 1; k++) {
                Table group = new Table();
                group.add(new Image(skin, "levels/Locked_level"));
                arr.add(group);
            }
        }
        return arr;
    }

    private Table makeLevelTable() {
        Table levelTable = new Table();
        levelTable.top().padTop(30);
        // Each cell gets 15 units of padding above and below and 12 to the left and right.
        levelTable.defaults().pad(15, 12, 15, 12);
        return levelTable;
    }

    private void initScroll(Skin skin, World world) {
        Array<Table> buttons = makeLevelButtons(skin, world);
        Table table = null;
        scroll = new PagedScrollPane();
        scroll.setListener(this);
        for (int i=0;i<buttons.size;i++) {
            // Every 12th button starts a new page table, and every 3rd button within a page starts
            // a new row; example: button 12 opens page two and button 15 starts its second row.
            if (i%(LEVEL_COLS*LEVEL_ROWS) == 0) {
                table = makeLevelTable();
                scroll.addPage(table);
            } else if (i%LEVEL_COLS ==0) {
                table.row();
            }
            table.add(buttons.get(i));
        }

        // Restores the page that onPageChange saved for this world.
        scroll.jumpToPage(ConfigManager.getInstance().getLevelsPage(worldId));
        scroll.setSize(480, 800);
        scroll.layout();
    }

    public void init(World world, String bg) {
        Skin skin = SkinManager.getSkin();
        table.clearChildren();
        table.setSize(480,800);
        table.padTop(100);
        if (Navigator.getEditMode()) {
            ImageButton newLevelButton = new ImageButton(skin, "new-level");
            newLevelButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The new level's data filename is built from the world id and the current
                    // level count, which is the index the level would take at the end.
                    LevelInfo levelInfo = new LevelInfo("Easy", "Unnamed",  LevelInfo.dataFilename(world.id, world.getLevelNum()));
                    Editor.init(world, levelInfo, true);
                    Navigator.setScreen(Editor.getScreen());
                }
            });
            table.add(newLevelButton);
            table.row();
        }
        initScroll(skin, world);
        // The scroll pane fills the space left below the optional new-level button.
        table.add(scroll).expand().fill();
        table.row();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(145 / 255.0f, 209 / 255.0f, 221 / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.updateViewport(width, height);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Jumping again on show returns to the saved page each time the screen becomes visible.
        scroll.jumpToPage(ConfigManager.getInstance().getLevelsPage(worldId));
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
        stage.dispose();
    }

    @Override
    public void onPageChange(int currPage) {
        // Saves the page under this world's id so the same page comes back next time.
        ConfigManager.getInstance().setLevelsPage(worldId, currPage);
    }
}
