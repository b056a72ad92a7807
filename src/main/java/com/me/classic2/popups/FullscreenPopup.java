/*
 * Fixes every full-screen popup's size at 480 by 800 units.
 */
package com.me.classic2.popups;

public abstract class FullscreenPopup extends Popup {
    @Override
    public float getWidth() {
        return 480;
    }

    @Override
    public float getHeight() {
        return 800;
    }
}
