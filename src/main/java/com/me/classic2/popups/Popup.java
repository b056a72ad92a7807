/*
 * Scene2d group base for popups that passes string actions on to registered listeners. It also
 * supplies the scale animations a displayer plays to show and hide it. Listeners are kept once
 * each, compared by identity, and subclasses must handle the back key through onBack.
 */
package com.me.classic2.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public abstract class Popup extends Group {
    private Array<ActionListener> listeners = new Array<ActionListener>();

    public void addActionListener(ActionListener listener) {
        if (!listeners.contains(listener, true)) {
            listeners.add(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        listeners.removeValue(listener, true);
    }

    public void dispatchAction(String action) {
        for (ActionListener listener : listeners) {
            listener.onPopupAction(this, action);
        }
    }

    public void startedMaximizing() {}
    public void maximized() {}

    public Action showAction(float dur) {
        // Resets the scale to zero before making the popup visible, so it grows from nothing
        // instead of flashing at full size.
        return Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(1, 1, dur));
    }

    public Action hideAction(float dur) {
        return Actions.scaleTo(0, 0, dur);
    }

    public abstract void onBack();

    public interface ActionListener {
        void onPopupAction(Popup popup, String action);
    }
}
