/*
 * Keeps a persisted count of owned items keyed by id, reached through static methods on a lazily
 * created singleton. The singleton is first loaded from ConfigManager under PREF_KEY and built
 * empty only when nothing is stored. put and use write the whole object back after each change,
 * while reset changes only memory until the next save.
 */
package com.me.classic2;

import com.me.classic2.bubs.Bubble;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InventoryManager {

    private static String PREF_KEY = "PIGGY_INV_KEY";

    /**
     * Holds only ids with a positive count; use removes an entry when it reaches zero.
     */
    private Map<String, Integer> mItems;
    
    private static InventoryManager sInstance = null;
    
    private InventoryManager() {
    }
    
    private void init() {
        mItems = new HashMap<String, Integer>();
    }

    private static InventoryManager getInstance() {
        if (sInstance == null) {
            // A stored instance is used as it is; init runs only for a fresh one, which gets an
            // empty map.
            sInstance = ConfigManager.getObject(PREF_KEY, InventoryManager.class);
            if (sInstance == null) {
            	sInstance = new InventoryManager();
                sInstance.init();
            }
        }
        return sInstance;
    }
    
    public static void save() {
    	ConfigManager.putObject(PREF_KEY, getInstance());
    }

    public static void reset() {
    	getInstance().mItems.clear();
    }
    
    public static Collection<String> getItemIds() {
        // Returns the map's live key set, so it reflects later puts and uses.
        return getInstance().mItems.keySet();
    }

    public static int getQuantity(String id) {
        Integer itemCount = getInstance().mItems.get(id);
        return (itemCount != null) ? itemCount : 0;
    }

    /**
     * Adds n to the current count, treating an absent id as 0, then saves; zero or negative n
     * changes nothing and skips the save.
     */
    public static void put(String id, int n) {
        if (n <= 0) {
            return;
        }
        int quantity = getQuantity(id) + n;
        getInstance().mItems.put(id, quantity);
        save();
    }
    
    public static void put(Bubble bub, int n) {
        // Keys bubbles by the string form of their type, so they share counts with any string id
        // equal to it.
        put(Bubble.Type.value(bub.getType()).toString(), n);
    }

    /**
     * Consumes one unit: a count of 3 becomes 2, and a count of 1 removes the id. Returns false
     * without saving when the id is absent.
     */
    public static boolean use(String id) {
    	InventoryManager instance = getInstance();
        Integer quantity = instance.mItems.get(id);
        boolean found = false;
        if (quantity != null) {
            quantity--;
            if (quantity > 0) {
                instance.mItems.put(id, quantity);
            } else {
            	instance.mItems.remove(id);
            }
            save();
            found = true;
        }
        return found;
    }
}
