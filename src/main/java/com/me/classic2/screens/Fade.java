/*
 * Black overlay that fades the scene in from black, or out to black and then runs a callback.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Fade {
    private Image mOverlay = new Image(
        new Texture(Gdx.files.internal("data/black.png")));

    public Fade() {
        // Twice the 480 by 800 view, placed at (-240, -400), so it overhangs the screen by half a
        // screen on every side.
        mOverlay.setSize(960, 1600);
        mOverlay.setPosition(
            (480 - mOverlay.getWidth()) / 2,
            (800 - mOverlay.getHeight()) / 2);
        mOverlay.setTouchable(Touchable.disabled);
    }

    public Actor actor() { return mOverlay; }

    public void fadeIn(float dur) {
        mOverlay.setColor(1,1,1,1);
        mOverlay.addAction(Actions.alpha(0.0f, dur));
    }

    public void fadeOut(float dur, Runnable runnable) {
        mOverlay.addAction(Actions.alpha(1.0f,dur));
        // after waits for the actions already on the overlay, including the alpha change, before
        // running the callback.
        mOverlay.addAction(Actions.after(Actions.run(runnable)));
    }
}
