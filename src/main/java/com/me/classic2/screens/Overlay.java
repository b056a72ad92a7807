/*
 * Keeps a list of action listeners for an overlay group and delivers each named action to every
 * listener, in the order they were added.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class Overlay extends Group {
    //--------------------------- Types ---------------------------
    public static interface ActionListener {
        void onOverlayAction(Overlay dialog, String action);
    }
    //------------------------ Public methods -------------------------
    public void addActionListener(ActionListener listener) {
        // Compared by identity, so one listener instance is registered once and gets each action
        // once.
        if (!listeners.contains(listener, true)) {
            listeners.add(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        listeners.removeValue(listener, true);
    }

    public void dispatchAction(String action) {
        for (ActionListener listener : listeners) {
            listener.onOverlayAction(this, action);
        }
    }

    //------------------------ Private fields ------------------------
    private Array<ActionListener> listeners = new Array<Overlay.ActionListener>();
}
