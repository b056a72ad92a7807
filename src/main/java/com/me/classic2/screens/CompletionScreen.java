package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.bubengine.SkinManager;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.ConfigManager;

public class CompletionScreen implements Screen {
    private Stage  mStage;
    private Fade mFade;

    void goBack() {
        mFade.fadeOut(0.5f, new Runnable() {
            @Override
            public void run() {
                Navigator.setScreen(new MenuScreen());
            }
        });
    }

    public CompletionScreen() {
        mStage = new Stage();
        mFade = new Fade();
        mFade.fadeIn(0.5f);
        mStage.addActor(BackgroundManager.getImage(BackgroundManager.COMPLETION_BG));

        Image btnBack = GuiUtil.createButton(SkinManager.getSkin(), "buttons/back_btn");
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        btnBack.setPosition(200, 35);
        mStage.addActor(btnBack);
        mStage.addActor(mFade.actor());

        mStage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.BACKSPACE) {
                    goBack();
                }
                return false;
            }
        });
        GuiUtil.resizeActors(mStage.getActors(), ConfigManager.SPRITE_SCALE);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mStage.act(delta);
        mStage.draw();
    }

    @Override
    public void resize(int width, int height) {
        mStage.getViewport().update(width, height);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(mStage);
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        mStage.dispose();
    }
}
