/*
 * Checks that LevelConverter.convert turns a small LevelData into Java source, and that
 * PiggyApp.convertLevels writes one such file per level of an installed TestWorld into the ignore
 * folder.
 */
package com.me.misc;

import com.me.TestWorld;
import com.me.bubengine.GridMatrix;
import com.me.classic2.LevelData;
import com.me.classic2.PiggyApp;
import com.me.classic2.bubs.Bubble.Type;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class LevelConverterTest {
    static LevelData level() {
        // A 4 by 3 grid with cell size 30 and three filled cells: RED at (0,0) and (3,0), and MOLD
        // at (1,1).
        GridMatrix<Type> grid = new GridMatrix<Type>(true, 4, 3, 30);
        grid.set(0, 0, Type.RED);
        grid.set(3, 0, Type.RED);
        grid.set(1, 1, Type.MOLD);
        return new LevelData(Type.class, grid, 20, new int[] { 4, 9, 14, 20 }, Type.BLUE, null);
    }

    @Test
    public void convertNamesTheClassAndWritesOneLinePerFilledCell() {
        String src = LevelConverter.convert(level(), 7);
        assertTrue(src.contains("public class Level7 implements ILevel"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the matches: 3, one for each filled cell. The BLUE return line has no " = " and is not
        // counted.
        assertEquals(3, src.split(" = MatrixElement\\.", -1).length - 1);
        assertTrue(src.contains("mMatrix[1][1] = MatrixElement.MOLD;"));
        assertTrue(src.contains("return MatrixElement.BLUE;"));
    }

    @Test
    public void convertLevelsWritesOneFilePerLevelIntoIgnore() throws Exception {
        // Two levels are installed, so Level1.java and Level2.java are expected.
        TestWorld.install(level(), level());
        try {
            new PiggyApp().convertLevels();
            for (int n = 1; n <= 2; n++) {
                File out = new File("ignore/Level" + n + ".java");
                // The trailing space after the number keeps "class Level1" from matching a longer
                // class name such as Level10.
                assertTrue(new String(Files.readAllBytes(out.toPath())).contains("class Level" + n + " "));
                out.delete();
            }
        } finally {
            TestWorld.remove();
        }
    }
}
