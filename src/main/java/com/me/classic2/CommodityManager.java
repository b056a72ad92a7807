/*
 * Reads and changes the player's coin balance, which ConfigManager stores and flushes on every
 * change.
 */
package com.me.classic2;

public class CommodityManager {

    public static int getCoinNum() {
        return ConfigManager.getInstance().getCoinNum();
    }

    public static void setCoinNum(int num) {
        ConfigManager.getInstance().setCoinNum(num);
    }

    /**
     * Always returns true; no limit or sign is checked on n.
     */
    public static boolean addCoins(int n) {
        setCoinNum(getCoinNum() + n);
        return true;
    }

    /**
     * Example: with 10 coins, spending 15 returns false and leaves the balance at 10, while
     * spending 10 leaves 0 and returns true.
     */
    public static boolean spendCoins(int n) {
        int coinNum = getCoinNum();
        if(coinNum >= n) {
            setCoinNum(coinNum - n);
            return true;
        }
        return false;
    }
}
