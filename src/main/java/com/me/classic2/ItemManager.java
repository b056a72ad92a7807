/*
 * Serves the shop catalog, loaded once from the internal data/items.json into an insertion-ordered
 * map, and performs purchases. canBuy requires a known item and enough coins, plus either an
 * inactive boost or an inventory count below the item's maximum. buy then activates the boost
 * through BoostManager or adds one unit through InventoryManager, and deducts the price.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ItemManager {

    private static ItemManager sInstance;
    
    private Map<String, Item> mMap;
    
    private ItemManager() {
        FileHandle handle = Gdx.files.internal("data/items.json");
        if (handle.exists()) {
            Json json = new Json();
            mMap = json.fromJson(LinkedHashMap.class, handle);
        }
        // A missing file or a null parse leaves an empty catalog, so lookups return null instead
        // of throwing.
        if (mMap == null) {
            mMap = new LinkedHashMap<String, Item>();
        }
        System.out.println(mMap);
    }
    
    private static ItemManager getInstance() {
        if (sInstance == null) {
            sInstance = new ItemManager();
        }
        return sInstance;
    }
    
    public static Item getItem(String id) {
        return getInstance().mMap.get(id);
    }

    /**
     * Live view of the catalog in file order.
     */
    public static Collection<Item> getItems() {
        return getInstance().mMap.values();
    }
    
    public static boolean canBuy(String id) {
        Item item = getInstance().mMap.get(id);
        return (item != null && CommodityManager.getCoinNum() >= item.price &&
                ((item.isBoost && !BoostManager.boostActive(item.id))
                    || InventoryManager.getQuantity(item.id) < item.maxQuantity));
    }

    /**
     * Does nothing when canBuy is false, including for unknown ids; coins are spent only after the
     * item is granted.
     */
    public static void buy(String id) {
        Item item = getInstance().mMap.get(id);
        if (canBuy(id)) {
        	if (item.isBoost) {
        		BoostManager.activate(item.id);
        	} else {
        		InventoryManager.put(item.id, 1);
        	}
            CommodityManager.spendCoins(item.price);
        }
        
    }

}
