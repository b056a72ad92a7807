/*
 * Checks that buying the aimline item with one coin too few leaves the boost off and the coins
 * untouched, while the exact price turns the boost on and spends every coin.
 */
package com.me.classic2;

import com.me.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.*;

public class ItemManagerTest {
    @Test
    public void aimlineBoostIsBoughtOnlyWhenTheCoinsAllow() {
        HeadlessGdx.init();
        BoostManager.reset();
        int price = ItemManager.getItem("aimline").price;

        CommodityManager.setCoinNum(price - 1);
        ItemManager.buy("aimline");
        assertFalse(BoostManager.aimBoostActive());
        assertEquals(price - 1, CommodityManager.getCoinNum());

        CommodityManager.setCoinNum(price);
        ItemManager.buy("aimline");
        assertTrue(BoostManager.aimBoostActive());
        assertEquals(0, CommodityManager.getCoinNum());
        // Resets the boost so that later tests start without it.
        BoostManager.reset();
    }
}
