/*
 * Builds the pause popup: a 300 by 500 panel centred on screen, with resume, restart and menu
 * buttons stacked top to bottom. Each button only dispatches an action name (hide, retry or
 * return) and leaves it to the game screen's listeners to act on it. Back and Backspace also
 * dispatch hide.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.bubengine.SkinManager;
import com.me.classic2.popups.FullscreenPopup;

public class PauseLayer extends FullscreenPopup {

    // -------------------- Public methods ----------------------
    public PauseLayer() {
        final Skin skin = SkinManager.getSkin();

        Table table = new Table(skin);

        Image btnMenu = GuiUtil.createButton(skin, "pause/menu");
        btnMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PauseLayer.this.dispatchAction("return");
            }
        });

        Image btnPlay = GuiUtil.createButton(skin, "pause/resume");
        btnPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PauseLayer.this.dispatchAction("hide");
            }
        });

        Image btnReplay = GuiUtil.createButton(skin, "pause/restart");
        btnReplay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PauseLayer.this.dispatchAction("retry");
            }
        });

        Table outer = new Table();
        outer.setFillParent(true);

        outer.add(table);
        // The outer table fills the parent and centres this panel inside it.
        table.setSize(300, 500);

        table.setBackground("pause/bg");

        table.center();

        // Each button has 10 units of padding below it.
        table.add(btnPlay).padBottom(10);
        table.row();

        table.add(btnReplay).padBottom(10);
        table.row();

        table.add(btnMenu).padBottom(10);


        addActor(outer);

        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (Input.Keys.BACK == keycode || (Input.Keys.BACKSPACE == keycode)) {
                    // Posting the dispatch to run later on the render thread lets the stage finish
                    // delivering this key event before any listener hides or removes the layer.
                    Gdx.app.postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            dispatchAction("hide");
                        }
                    });

                }
                // Returning false leaves the key event unhandled by this listener.
                return false;
            }
        });

    }

    /**
     * Left empty; Back for this layer is handled by the key listener in the constructor.
     */
    @Override
    public void onBack() {
    }
}
