/*
 * Scores a level layout for difficulty analysis. Level data is turned into a grid of bubble types,
 * and each cell's neighbourhood is sampled with inverse-square distance weights. The results are
 * folded into a Stats record of per-type clumping, type ratios, density and a badness clumping
 * score. The counter arrays shared by these methods hold empty cells at index 0 and each type at
 * its ordinal plus one. Stats can then be printed or written as a CSV row that matches csvHeader.
 */
package com.me.classic2;

import com.me.bubengine.GridMatrix;
import com.me.bubengine.Util;
import com.me.classic2.bubs.Bubble.Type;

import java.util.Arrays;

public class LevelAnalysis {

    /**
     * Copies each cell's type name from the level data into a new grid and leaves empty cells
     * null; a name that is not a Type constant makes Enum.valueOf throw.
     */
    static GridMatrix<Type> toGridMatrix(LevelData lvlData) {
        GridMatrix<Type> mat = new GridMatrix<Type>(true, lvlData.colNum, lvlData.rowNum, 8.0f);
        for (int j = 0; j < lvlData.rowNum; ++j) {
            for (int i = 0; i < lvlData.colNum; ++i) {
                String name = lvlData.at(i, j);
                mat.set(i, j, name != null ? Type.valueOf(name) : null);
            }
        }

        return mat;
    }

    /**
     * Counts rows down to the first row with no bubbles, so rows after a gap are ignored. If rows
     * 0 to 4 hold bubbles and row 5 is empty, the result is 5; a grid with no empty row gives
     * rowNum.
     */
    static int getLevelLength(GridMatrix<Type> mat) {
        for (int j = 0; j < mat.rowNum; ++j) {
            int count = 0;
            for (int i = 0; i < mat.colNum; ++i) {
                if (mat.at(i, j) != null) count++;
            }
            if (count == 0)
                return j;
        }
        return mat.rowNum;
    }

    /**
     * Share of occupied cells within the playable area, which is bubble count over length times
     * columns: 30 bubbles with length 5 and 8 columns give 30 / 40 = 0.75.
     */
    static float getDensity(GridMatrix<Type> mat, int[] counters) {
        return (float) getBubbleCount(counters) / (getLevelLength(mat) * mat.colNum);
    }

    /**
     * Same as getDensity, but air bubbles are left out of the numerator while the area stays the
     * same.
     */
    static float getDensityNoAir(GridMatrix<Type> mat, int[] counters) {
        return (float) (getBubbleCount(counters) - counters[Type.AIR.ordinal() + 1]) / (getLevelLength(mat) * mat.colNum);
    }

    /**
     * Maps a cell's type to its counter slot: null (empty) goes to 0 and every type goes to
     * ordinal + 1.
     */
    static int getCounterIndex(Type type) {
        return type != null ? type.ordinal() + 1 : 0;
    }

    /**
     * Fills counters, per type, with the sum of inverse squared distances (measured in cell sizes)
     * to the cells within r cell sizes of (i0, j0), using world positions from the grid. The
     * centre cell has distance zero and is skipped. The array is cleared first so it can be reused
     * across cells. A neighbour one cell size away adds 1, and one two cell sizes away adds 0.25.
     */
    static void getWeightedLocalCounts(float[] counters, GridMatrix<Type> mat, int i0, int j0, int r) {
        float x0 = mat.toWx(i0, j0);
        float y0 = mat.toWy(j0);

        for (int i = 0; i < counters.length; ++i) {
            counters[i] = 0;
        }
        
        for (int j = j0 - r - 1; j < j0 + r + 1; ++j) {
            for (int i = i0 - r - 1; i < i0 + r + 1; ++i) {
                float x = mat.toWx(i, j);
                float y = mat.toWy(j);

                float rw = r * mat.cellSize;
                float wdist2 = Util.squaredDist(x0, y0, x, y);
                
                if (wdist2 > rw * rw || wdist2 <= 0) continue;
                // Empty neighbours are counted too, into slot 0.
                counters[getCounterIndex(mat.at(i, j))] += 1.f / (wdist2 / (mat.cellSize * mat.cellSize));
            }
        }
    }

    /**
     * Zeroes the array, then tallies every cell of the grid into its slot, with empty cells going
     * into slot 0.
     */
    static void getGlobalCounts(int[] counters, GridMatrix<Type> mat) {
        for (int i = 0; i < counters.length; ++i) {
            counters[i] = 0;
        }

        for (int j = 0; j < mat.rowNum; ++j) {
            for (int i = 0; i < mat.colNum; ++i) {
                counters[getCounterIndex(mat.at(i, j))]++;
            }
        }
    }

    /**
     * Total bubbles: sums every slot except slot 0, so empty cells are not counted but special
     * types such as air are.
     */
    static int getBubbleCount(int[] counters) {
        int sum = 0;
        for (int t = 1; t < counters.length; ++t) {
            sum += counters[t];
        }
        return sum;
    }

    /**
     * Number of distinct types present: each nonzero slot from 1 upwards counts once.
     */
    static int getTypeCount(int[] counters) {
        int sum = 0;
        for (int t = 1; t < counters.length; ++t) {
            sum += counters[t] != 0 ? 1 : 0;
        }
        return sum;
    }

    /**
     * Gives 1 if the type has at least one bubble and 0 otherwise, so results can be summed.
     */
    static int containsType(int[] counters, Type type) {
        return counters[type.ordinal() + 1] > 0 ? 1 : 0;
    }

    /**
     * Counts how many of the six plain colours appear, from 0 to 6.
     */
    static int getNormalBubbleTypeCount(int[] counters) {
        return containsType(counters, Type.RED) + containsType(counters, Type.GREEN)
                + containsType(counters, Type.BLUE) + containsType(counters, Type.CYAN) + containsType(counters, Type.MAGENTA)
                + containsType(counters, Type.YELLOW);
    }

    static int getNormalBubbleCount(int[] counters) {
        return counters[Type.RED.ordinal() + 1] + counters[Type.GREEN.ordinal() + 1] + counters[Type.BLUE.ordinal() + 1]
                + counters[Type.CYAN.ordinal() + 1] + counters[Type.MAGENTA.ordinal() + 1] + counters[Type.YELLOW.ordinal() + 1];
    }

    static int getSum(int[] arr) {
        int sum = 0;
        for (int i = 0; i < arr.length; ++i) {
            sum += arr[i];
        }
        return sum;
    }

    /**
     * Ranks how troublesome each special type is for the badness score. Unlisted types, the
     * colours included, weigh 0, so analyze does not treat them as bad bubbles. The switch needs a
     * non-null type.
     */
    public static float badnessWeight(Type type) {
        switch (type) {
            case MOLD: return 1.0f;
            case VENT: return 0.7f;
            case SOAP: return 0.5f;
            case SPONGE: return 0.4f;
            case FOAM: return 0.3f;
            case RAINBOW: return 0.1f;
        }
        return 0.0f;
    }

    /**
     * Scales a colour's clumping by its share among the six colours. With ratios of red 0.3 and
     * blue 0.1 and the others 0, red's clumping is multiplied by 0.3 / 0.4 = 0.75. The divisor
     * sums only the colour ratios, so non-colour types do not dilute the weights.
     */
    public static float getWeightedClumping(Type type, float[] clumping, float[] consistency) {
        float colorBubRatio = consistency[Type.RED.ordinal() + 1] +
            consistency[Type.GREEN.ordinal() + 1] +
            consistency[Type.BLUE.ordinal() + 1] +
            consistency[Type.CYAN.ordinal() + 1] +
            consistency[Type.MAGENTA.ordinal() + 1] +
            consistency[Type.YELLOW.ordinal() + 1];

        return clumping[type.ordinal() + 1] * consistency[type.ordinal() + 1] / colorBubRatio;
    }

    /**
     * Adds up the six colours' clumping, each weighted by its share of colour bubbles, so the
     * weights total 1 when any colour is present.
     */
    public static float getSameColorClumping(float[] clumping, float[] consistency) {
        return
            getWeightedClumping(Type.RED, clumping, consistency) +
            getWeightedClumping(Type.GREEN, clumping, consistency) +
            getWeightedClumping(Type.BLUE, clumping, consistency) +
            getWeightedClumping(Type.CYAN, clumping, consistency) +
            getWeightedClumping(Type.MAGENTA, clumping, consistency) +
            getWeightedClumping(Type.YELLOW, clumping, consistency);
    }

    /**
     * Samples a radius-2 neighbourhood around every cell and adds the weight of same-type
     * neighbours to that type's clumping slot. Clumping thus ends up as the mean same-type
     * neighbour weight per bubble of that type. For cells whose type has a positive badness
     * weight, each neighbour's weight times that neighbour's badness is added, and the total is
     * later averaged over those bad cells. Global counts must be gathered before the division
     * loops, which turn these sums into means and ratios.
     */
    public static Stats analyze(GridMatrix<Type> mat, int worldNum, int levelNum) {
        int[] globalCounters = new int[Type.count() + 1];
        float[] weightedLocalCounters = new float[Type.count() + 1];

        Stats stats = new Stats();
        int badBubbles = 0;

        getGlobalCounts(globalCounters, mat);

        for (int j = 0; j < mat.rowNum; ++j) {
            for (int i = 0; i < mat.colNum; ++i) {
                getWeightedLocalCounts(weightedLocalCounters, mat, i, j, 2);

                int ci = getCounterIndex(mat.at(i, j));
                // Empty cells also feed slot 0, the clumping of empty space.
                stats.clumping[ci] += weightedLocalCounters[ci];

                if (ci > 0 && badnessWeight(Type.value(ci - 1)) > 0) {
                    badBubbles++;

                    for (int t = 1; t < weightedLocalCounters.length; ++t) {
                        stats.badnessClumping += weightedLocalCounters[t] * badnessWeight(Type.value(t - 1));
                    }
                }
            }
        }

        // Divides each slot by its global count; slots with no cells stay 0.
        for (int t = 0; t < stats.clumping.length; ++t) {
            if (globalCounters[t] > 0) {
                stats.clumping[t] /= globalCounters[t];
            }
        }

        // Ratio of each type among all bubbles; slot 0 stays 0, so empty cells are not part of the
        // ratios.
        for (int t = 1; t < globalCounters.length; ++t) {
            stats.consistency[t] = (float)globalCounters[t] / getBubbleCount(globalCounters);
        }

        stats.sameColorClumping = LevelAnalysis.getSameColorClumping(stats.clumping, stats.consistency);
        stats.bubbleCount = LevelAnalysis.getBubbleCount(globalCounters);
        stats.density = LevelAnalysis.getDensity(mat, globalCounters);
        stats.densityNoAir = LevelAnalysis.getDensityNoAir(mat, globalCounters);
        // Averages only when at least one bad bubble was seen and leaves the score at 0 otherwise.
        if (badBubbles > 0) {
            stats.badnessClumping /= badBubbles;
        }
        stats.length = LevelAnalysis.getLevelLength(mat);
        stats.levelNum = levelNum;
        stats.worldNum = worldNum;
        return stats;
    }

    public static Stats analyze(LevelData lvlData, int worldNum, int levelNum) {
        return analyze(toGridMatrix(lvlData), worldNum, levelNum);
    }

    /**
     * Result of analyze; every per-type array uses the same slot layout as the counters, with slot
     * 0 for empty cells.
     */
    public static class Stats {
        float[] clumping = new float[Type.count() + 1]; // [0] is empty cells, [1...] are per-type buckets
        /**
         * Each type's share of all bubbles, from 0 to 1.
         */
        float[] consistency = new float[Type.count() + 1];
        float sameColorClumping;
        int bubbleCount;
        float density;
        float densityNoAir;
        float badnessClumping;
        int length;
        int levelNum;
        int worldNum;

        
        /**
         * Prints clumping and ratio lines only for types present in the level, then the scalar
         * scores.
         */
        public void print() {
            for (int t = 1; t < clumping.length; ++t) {
                if (consistency[t] > 0)
                    System.out.println(Type.value(t - 1).toString() + "_CLUMPING  " + clumping[t]);
            }

            for (int t = 1; t < consistency.length; ++t) {
                if (consistency[t] > 0)
                    System.out.println(Type.value(t - 1).toString() + "_CONS  " + consistency[t]);
            }

            System.out.println("BADNESS_CLUMPING " + badnessClumping);
            System.out.println("SAME_COL_CLUMPING " + sameColorClumping);
            System.out.println("DENSITY " + density);
            System.out.println("DENSITY_NO_AIR " + densityNoAir);
            System.out.println("BUBBLE_COUNT " + bubbleCount);
            System.out.println("LEN " + length);
        }

        /**
         * Builds the CSV header: eight fixed columns, then one ratio column per type and one
         * clumping column per type in ordinal order, with the last column ending the line.
         */
        public static String csvHeader() {
            String ret = "";
            ret = CSVOutput.partialRow("W", "L", "LENGTH", "BUBBLE_COUNT", "DENSITY", "DENSITY_NO_AIR", "COLOR_CLUMPING", "BADNESS_CLUMPING");

            for (int t = 0; t < Type.count(); ++t) {
                ret += Type.value(t).toString() + "_RATIO, ";
            }

            int t;
            for (t = 0; t < Type.count() - 1; ++t) {
                ret += Type.value(t).toString() + "_CLUMPING, ";
            }
            ret += Type.value(t).toString() + "_CLUMPING\n";

            return ret;
        }

        /**
         * Drops slot 0 from both arrays, so the ratio and clumping values line up one per type
         * with the header's per-type columns.
         */
        public String csvRow() {
            return CSVOutput.row(worldNum, levelNum, length, bubbleCount, density, densityNoAir, sameColorClumping, badnessClumping,
                    Arrays.copyOfRange(consistency, 1, consistency.length), Arrays.copyOfRange(clumping, 1, clumping.length));
        }
    }
}
