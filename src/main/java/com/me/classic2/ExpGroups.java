/*
 * Assigns players to one of eight experiment groups and returns the reward and shot multipliers
 * for the group stored in ConfigManager. A 100-slot table, built once at class load, holds groups
 * 1 to 8 in its first 14 slots. The other 86 slots keep Java's default of 0, which both multiplier
 * methods treat as 1. getRandomGroup reads a slot from that table, so the slot counts set the
 * odds.
 */
package com.me.classic2;

import com.me.bubengine.Util;

public class ExpGroups {

    private static int[] chanceBuff = getChanceBuff();

    /**
     * Fills n slots starting at idx with the group and returns n, so the caller can advance its
     * write position.
     */
    private static int addGroup(int[] buff, int idx, int group, int n) {
        for (int i = idx; i < idx + n; i++) {
            buff[i] = group;
        }
        return n;
    }

    private static int[] getChanceBuff() {
        int idx = 0;
        int[] ret = new int[100];
        idx += addGroup(ret, idx, 1, 1);    //1% rw+25
        idx += addGroup(ret, idx, 2, 1);    //1% rw+10
        idx += addGroup(ret, idx, 3, 1);    //1% rw-25
        idx += addGroup(ret, idx, 4, 1);    //1% rw-10
        idx += addGroup(ret, idx, 5, 3);    //3% sh+25
        idx += addGroup(ret, idx, 6, 3);    //3% sh+10
        idx += addGroup(ret, idx, 7, 1);    //1% sh-25
        idx += addGroup(ret, idx, 8, 3);    //3% sh-10
        return ret;
    }

    public static int getRandomGroup() {
        // The group is whatever the drawn slot holds: indices 0 to 13 give groups 1 to 8, and
        // higher ones give 0.
        return chanceBuff[Util.randi(99)];
    }

    /**
     * Draws 10000 groups and prints each group's share as a rounded percentage, groups 0 to 8 in
     * order; 1234 hits print 12, since 12.34 plus 0.5 truncates to 12.
     */
    public static void test() {
        int[] counters = new int[9];
        int n = 10000;
        for (int i = 0; i < n; i++) {
            counters[getRandomGroup()]++;
        }

        for (int i = 0; i < 9; i++) {
            System.out.print(((int) ((float) counters[i] / (float) n * 100f + 0.5f)) + " ");
        }
    }

    /**
     * Groups 1 to 4 change rewards; every other group, 0 included, gets 1.
     */
    public static float rewardMul() {
        switch (ConfigManager.getExpGroup()) {
        case 1:
            return 1.25f;
        case 2:
            return 1.10f;
        case 3:
            return 0.75f;
        case 4:
            return 0.90f;
        default:
            return 1;
        }
    }

    /**
     * Groups 5 to 8 change shots; any other group gets 1.
     */
    public static float shotsMul() {
        switch (ConfigManager.getExpGroup()) {
        case 5:
            return 1.25f;
        case 6:
            return 1.10f;
        case 7:
            return 0.75f;
        case 8:
            return 0.90f;
        default:
            return 1;
        }
    }
}
