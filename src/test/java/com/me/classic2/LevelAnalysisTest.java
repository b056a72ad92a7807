/*
 * Checks LevelAnalysis on a small hand-built level by matching each CSV value to its header column
 * and reading the printed report. Also checks that LevelUtils.printLevelStats counts each type in
 * every level of a world installed through TestWorld.
 */
package com.me.classic2;

import com.me.TestWorld;
import com.me.bubengine.GridMatrix;
import com.me.classic2.bubs.Bubble.Type;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class LevelAnalysisTest {
    // Two filled rows of 4 (symmetric grid: the odd row has 3 cells), then an empty row.
    static LevelData level() {
        // 4 columns and 3 rows: row 0 gets RED, RED, BLUE and AIR, and row 1 gets RED and MOLD,
        // six bubbles in all.
        GridMatrix<Type> grid = new GridMatrix<Type>(true, 4, 3, 30);
        grid.set(0, 0, Type.RED);
        grid.set(1, 0, Type.RED);
        grid.set(2, 0, Type.BLUE);
        grid.set(3, 0, Type.AIR);
        grid.set(0, 1, Type.RED);
        grid.set(1, 1, Type.MOLD);
        return new LevelData(Type.class, grid, 20, new int[] { 4, 9, 14, 20 }, null, null);
    }

    static String printed(Runnable r) {
        // Swaps System.out for a buffer while r runs and restores it in finally, then returns what
        // r printed.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void analysisCountsAndRatiosLineUpWithTheCsvHeader() {
        LevelAnalysis.Stats stats = LevelAnalysis.analyze(level(), 1, 2);
        List<String> header = Arrays.asList(LevelAnalysis.Stats.csvHeader().trim().split(", "));
        String[] row = stats.csvRow().trim().split(", ");
        assertEquals(header.size(), row.length);
        assertEquals("1", row[header.indexOf("W")]);
        assertEquals("2", row[header.indexOf("L")]);
        assertEquals("2", row[header.indexOf("LENGTH")]);
        assertEquals("6", row[header.indexOf("BUBBLE_COUNT")]);
        // 6 bubbles over 2 rows of 4 columns gives 0.75, and leaving out the AIR bubble, 5 over 8
        // gives 0.625; RED is 3 of 6, 0.5, and MOLD is 1 of 6.
        assertEquals("0.75", row[header.indexOf("DENSITY")]);
        assertEquals("0.625", row[header.indexOf("DENSITY_NO_AIR")]);
        assertEquals("0.5", row[header.indexOf("RED_RATIO")]);
        assertEquals("0.0", row[header.indexOf("GREEN_RATIO")]);
        assertEquals(1 / 6f, Float.parseFloat(row[header.indexOf("MOLD_RATIO")]), 1e-6);

        String out = printed(stats::print);
        assertTrue(out.contains("RED_CONS  0.5"));
        assertTrue(out.contains("BUBBLE_COUNT 6"));
        // The level has no GREEN bubble, so print writes no GREEN lines at all.
        assertFalse(out.contains("GREEN_"));
    }

    @Test
    public void printLevelStatsCountsEachTypeOfEveryLevel() {
        TestWorld.install(level(), level());
        try {
            String out = printed(LevelUtils::printLevelStats);
            // Splitting on RED x 3 gives one more piece than there are matches, so this asks for
            // one such line per installed level.
            assertEquals(2, out.split("RED x 3").length - 1);
            assertTrue(out.contains("MOLD x 1"));
            assertTrue(out.contains("GREEN x 0"));
        } finally {
            TestWorld.remove();
        }
    }
}
