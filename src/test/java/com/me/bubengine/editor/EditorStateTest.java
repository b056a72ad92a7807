/*
 * Drives the editor's EditorState without drawing. Generated levels hold only the types their
 * generator sections allow and mirror each row. Level data survives a JSON write and read, and
 * setSize keeps cells. Two Ctrl+S presses in a faked desktop app save the level once to its world
 * and its file. The state and generated helpers build the states the tests share, and tests that
 * write under bin/data/levels delete the file in finally.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.HeadlessGdx;
import com.me.bubblelevelgenerator.Generator;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.Util;
import com.me.bubengine.World;
import com.me.classic2.LevelData;
import com.me.classic2.bubs.Bubble.Type;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

public class EditorStateTest {
    @BeforeClass
    public static void gdx() {
        HeadlessGdx.init();
    }

    // As Editor.init builds it (no texture regions: nothing is drawn here).
    static EditorState<Type> state(String dataFile, boolean isBlank) {
        // With isBlank true the state starts a blank level; with false it loads dataFile, which is
        // how the round-trip test reads back the file it wrote.
        return new EditorState<Type>(Type.class, new ArrayList<TextureRegion>(), new World("test"),
                new LevelInfo("Easy", "Test", dataFile), isBlank, true);
    }

    // As the generator and section windows set them: rows 0-19 only RED/BLUE, rows 20-39 only MOLD.
    static EditorState<Type> generated() {
        EditorState<Type> state = state("editor-test.lvl", true);
        Generator.Section[] sections = state.generatorSettings.sections;
        for (int s = 0; s < sections.length; s++) {
            // Zeroes every weight and spread and gives sections 0 and 1 a fixed length of 20, with
            // the rest set to 0, so only those two sections place bubbles.
            Arrays.fill(sections[s].typeWeights, 0);
            sections[s].secLen = s < 2 ? 20 : 0;
            sections[s].secLenStdev = 0;
            sections[s].typeStdev = new float[Type.count()];
        }
        sections[0].typeWeights[Type.RED.ordinal()] = 1;
        sections[0].typeWeights[Type.BLUE.ordinal()] = 1;
        sections[1].typeWeights[Type.MOLD.ordinal()] = 1;
        state.generate();
        return state;
    }

    @Test
    public void generatedLevelHasOnlyItsSectionsTypesAndIsSymmetric() {
        LevelData data = generated().getLevelData();
        int filled = 0;
        for (int j = 0; j < data.rowNum; j++) {
            // Odd rows of the staggered grid hold one cell fewer, so the mirror of cell i is cols
            // - 1 - i; in a row of 10, cell 2 mirrors cell 7.
            int cols = j % 2 == 0 ? data.colNum : data.colNum - 1;
            for (int i = 0; i < cols; i++) {
                String t = data.at(i, j);
                assertEquals(t, data.at(cols - 1 - i, j));
                if (t != null) {
                    filled++;
                    assertTrue(t, j < 20 ? t.equals("RED") || t.equals("BLUE") : t.equals("MOLD"));
                }
            }
        }
        // An empty level would pass both checks above, so at least one filled cell is required.
        assertTrue(filled > 0);
    }

    @Test
    public void levelDataRoundTripKeepsCellsShotsAndStarStops() {
        EditorState<Type> state = generated();
        state.setTotalShots(33);
        state.setStarMeterStops(new int[] { 3, 8, 12, 33 });
        state.setFirstBub("RED");
        // Writes the JSON where the editor saves levels, so a non-blank state for the same file
        // reads it back.
        Gdx.files.local("bin/data/levels/editor-test.lvl").writeString(state.getLevelDataJson(), false);
        try {
            LevelData before = state.getLevelData();
            LevelData after = state("editor-test.lvl", false).getLevelData();
            assertEquals(before.colNum, after.colNum);
            assertArrayEquals(before.cells, after.cells);
            assertEquals(33, after.shots);
            assertArrayEquals(new int[] { 3, 8, 12, 33 }, after.starMeterStops);
            assertEquals("RED", after.firstBub);
            assertNull(after.spareBub);
        } finally {
            Gdx.files.local("bin/data/levels/editor-test.lvl").delete();
        }
    }

    @Test
    public void setSizeTakesColumnsThenRowsAsTheOptionsWindowPassesThemAndKeepsCells() {
        EditorState<Type> state = generated();
        LevelData before = state.getLevelData();
        state.setSize(12, 40);
        LevelData after = state.getLevelData();
        assertEquals(12, after.colNum);
        assertEquals(40, after.rowNum);
        // Columns 0-9 over all 40 rows must keep their types after the resize.
        for (int j = 0; j < 40; j++) {
            for (int i = 0; i < 10; i++) {
                assertEquals(before.at(i, j), after.at(i, j));
            }
        }
    }

    @Test
    public void ctrlSTwiceOnALevelItsWorldHoldsKeepsItOnceAndWritesItsFile() {
        // A non-blank state reads this file when it is built, so the file must exist first.
        Gdx.files.local("bin/data/levels/editor-test.lvl").writeString(generated().getLevelDataJson(), false);
        Application app = Gdx.app; // the editor saves only in the desktop program
        // A Mockito spy of the real app that differs only in reporting the Desktop type.
        Gdx.app = spy(app);
        doReturn(Application.ApplicationType.Desktop).when(Gdx.app).getType();
        Input input = Gdx.input;
        // The mocked input reports left Ctrl as held, so each S key press reaches the state as
        // Ctrl+S; every other key reads false.
        Gdx.input = mock(Input.class);
        when(Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)).thenReturn(true);
        try {
            World world = new World("test");
            LevelInfo info = new LevelInfo("Easy", "Test", "editor-test.lvl");
            world.add(info);
            EditorState<Type> state = new EditorState<Type>(Type.class, new ArrayList<TextureRegion>(), world, info, false, true);
            state.setTotalShots(33);
            // Saving twice must not add the level to the world a second time.
            state.keyDown(null, Input.Keys.S);
            state.keyDown(null, Input.Keys.S);
            assertEquals(1, world.getLevelNum());
            // The file at the writable asset path holds exactly the state's JSON, and
            // LevelData.read finds its shot count.
            assertEquals(state.getLevelDataJson(), Util.getWritableAssetHandle("data/levels/editor-test.lvl").readString());
            assertEquals(33, LevelData.read("editor-test.lvl").shots);
        } finally {
            // Deletes both copies and puts back the real Gdx.app and Gdx.input, which are static
            // and shared by every later test.
            Gdx.files.local("bin/data/levels/editor-test.lvl").delete();
            Util.getWritableAssetHandle("data/levels/editor-test.lvl").delete();
            Gdx.input = input;
            Gdx.app = app;
        }
    }
}
