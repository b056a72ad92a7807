/*
 * Holds one static editor state and world, which init rebuilds, and builds editor screens over
 * them. getScreen relies on init having run first. Its test request switches to a game screen that
 * plays the current level data and prints an analysis of that level. A static clipboard list of
 * levels is shared by every caller.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.World;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.LevelAnalysis;
import com.me.classic2.bubs.Bubble;
import com.me.classic2.screens.GameScreen;

import java.util.ArrayList;

public class Editor {
    private static EditorState<Bubble.Type> sEditorState;
    private static World sWorld;
    
    /**
     * Builds one idle-frame region per bubble type in type index order, so list position i matches
     * Bubble.Type.value(i).
     */
    private static ArrayList<TextureRegion> getTypeTexRegs() {
        ArrayList<TextureRegion> typeTexRegs = new ArrayList<TextureRegion>();
        for (int i = 0; i < Bubble.Type.count(); i++) {
            typeTexRegs.add(SpriteSheetManager.findRegion(
                    Bubble.getAnimKey(Bubble.Type.value(i), "idle")));
        }
        
        return typeTexRegs;
    }
    
    public static void init(World world, LevelInfo level, boolean isBlank) {
        if (sEditorState != null) sEditorState.dispose();    // here, not in EditorScreen.dispose: Test and back reuse the state
        sEditorState = new EditorState<Bubble.Type>(Bubble.Type.class, getTypeTexRegs(), world, level, isBlank, true);
        sWorld = world;
    }
    
    /**
     * Lives as long as the class and is handed out by reference, so callers change the shared list
     * directly.
     */
    private static ArrayList<LevelClipboardItem> mLevelClipboard = new ArrayList<LevelClipboardItem>();
    
    public static ArrayList<LevelClipboardItem> getLevelClipboard() {
        return mLevelClipboard;
    }

    public static class LevelClipboardItem {
        public boolean selected;
        public LevelInfo levelInfo;
        public int levelIndex;
        public String worldId;
        
        public LevelClipboardItem(LevelInfo level, String worldId, int levelIndex) {
            this.levelInfo = level;
            this.levelIndex = levelIndex;
            this.worldId = worldId;
        }
    }
    
    public static EditorScreen getScreen() {
        // Each call builds a new screen over the same shared state, with a freshly built texture
        // list.
        EditorScreen s = new EditorScreen(sEditorState, getTypeTexRegs());
        
        s.setListener(new EditorScreen.Listener() {
            @Override
            public void onTestRequest() {
                System.out.print(sWorld.id);
                // Level data is taken from the state at the moment of the request. The last
                // argument is true only when the world id is arcade.
                Navigator.setScreen(
                        new GameScreen(0, sWorld.id, sEditorState.getLevelData(), "backgrounds/ingame_bg.png", sWorld.id.equals("arcade")));
                
                // Analysis runs after the screen switch is requested and prints its result.
                LevelAnalysis.analyze(sEditorState.getLevelData(), 0, 0).print();
            }
        });
        
        return s;
    }
    
}
