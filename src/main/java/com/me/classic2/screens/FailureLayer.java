/*
 * Full-screen loss popup showing a centred title; a tap anywhere dispatches "retry" and the back
 * key is ignored.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.bubengine.SkinManager;
import com.me.classic2.popups.FullscreenPopup;

public class FailureLayer extends FullscreenPopup {
    public FailureLayer() {
        Skin skin = SkinManager.getSkin();

        Image title = new Image(skin, "endLevel/lose");
        title.setPosition((480 - title.getWidth()) / 2,
            (800 - title.getHeight()) / 2);

        addActor(title);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dispatchAction("retry");
            }
        });

        // Sizing the group to the full screen lets taps outside the title image hit the group and
        // reach the click listener.
        setSize(480, 800);
    }

    @Override
    public void onBack() {}
}
