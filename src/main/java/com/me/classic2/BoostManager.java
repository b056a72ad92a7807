/*
 * Tracks which boosts are active, by string id, through static methods over one lazily created
 * instance. activate adds an id and notifies the listener if one is set. boostActive and
 * aimBoostActive check the set. reset empties the set but keeps the listener.
 */
package com.me.classic2;

import java.util.HashSet;
import java.util.Set;

public class BoostManager {
    public interface Listener {
        void onBoostActivated(String id);
    }
    private Set<String> mActiveBoosts;
    private Listener mListener;
    
    private static BoostManager sInstance;
    private BoostManager() { 
        mActiveBoosts = new HashSet<String>();
    }
    private static BoostManager getInstance() {
        if (sInstance == null){ 
            sInstance = new BoostManager();
        }
        return sInstance;
    }
    public static void setListener(Listener listener) {
        getInstance().mListener = listener;
    }
    public static void reset() {
        getInstance().mActiveBoosts.clear();
    }
    /**
     * The listener is notified on every call, even when the id was already active, because the
     * result of add is ignored.
     */
    public static void activate(String id) {
        BoostManager manager = getInstance();
        manager.mActiveBoosts.add(id);
        if (manager.mListener != null) {
            manager.mListener.onBoostActivated(id);
        }
    }
    public static boolean boostActive(String id) {
        return getInstance().mActiveBoosts.contains(id);
    }
    public static boolean aimBoostActive() {
        return boostActive("aimline");
    }
}
