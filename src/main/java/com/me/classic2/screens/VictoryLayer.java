/*
 * Full-screen win overlay that centres the "endLevel/win" image on a 480 by 800 layer; a click on
 * the layer dispatches "next".
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.bubengine.SkinManager;
import com.me.classic2.popups.FullscreenPopup;

public class VictoryLayer extends FullscreenPopup {

    public VictoryLayer() {
        Skin skin = SkinManager.getSkin();

        Image title = new Image(skin, "endLevel/win");
        title.setPosition((480.0f - title.getWidth()) / 2, (800.0f - title.getHeight()) / 2);
        addActor(title);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dispatchAction("next");
            }
        });

        // Gives the layer the same 480 by 800 area that the title is centred in.
        setSize(480.0f, 800.0f);
    }

    @Override
    public void onBack() {
    }
}
