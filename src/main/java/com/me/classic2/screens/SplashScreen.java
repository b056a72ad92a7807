package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.me.classic2.ConfigManager;
import com.me.classic2.Logger;
import com.galtara.util.Alignment;
import com.galtara.util.KakaStage;

/**
 * Shows the logo while pumping the shared AssetManager each frame, then notifies the listener
 * once. show() must run before resize, render or dispose, since mStage and mLogoTex are created
 * there.
 */
public class SplashScreen implements Screen {

    private KakaStage mStage;
    private Image logo;
    private Texture mLogoTex;

    public static interface Listener {
        public void onDoneLoading();
    }

    private Listener mListener;
    private AssetManager mAssetMan;

    private float mProgress;
    float mTime;

    private Array<String> mInitialAssets;

    private boolean mNotifyPending;

    public SplashScreen(AssetManager assetMan, Listener listener) {
        mListener = listener;
        mAssetMan = assetMan;                                       // Keep asset manager
        mInitialAssets = assetMan.getAssetNames();            // This is for debug. Keep a copy of what's been loaded before this screen

        // Render keeps being called after the notification, so this flag limits onDoneLoading to
        // one call.
        mNotifyPending = true;
    }

    @Override
    public void show() {
        Logger.log("SplashScreen.show");

        // Create assets specific to splash
        // :TRICKY: Disconnect asset manager when loading splash assets.
        // Splash assets are few and small so it loads really fast. Connect asset manager after all splash
        // assets have been loaded.
        Texture.setAssetManager(null);

        mStage = new KakaStage();
        mStage.setAlign(Alignment.AlignX.Center, Alignment.AlignY.Center);

        mLogoTex = new Texture(Gdx.files.internal("data/splash.png"));
        logo = new Image(mLogoTex);
        // Centres the logo on a 480x800 layout, e.g. a 200-wide logo lands at x = 140.
        logo.setPosition(240.0f - logo.getWidth() / 2, 400.0f - logo.getHeight()
                / 2);
        mStage.addActor(logo);

        Texture.setAssetManager(mAssetMan);
        GuiUtil.resizeActors(mStage.getActors(), ConfigManager.SPRITE_SCALE);
    }

    @Override
    public void resize(int width, int height) {
        mStage.updateViewport(width, height);
    }

    @Override
    public void render(float dt) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Loads for up to 100 ms per frame and returns true once the queue is empty.
        boolean done = mAssetMan.update(100);

        // Wait till all assets are loaded and the displayed progress has caught up
        if (done && mProgress > 0.99f && mListener != null && mNotifyPending == true) {
            mListener.onDoneLoading();

            // Debug output of loaded assets
            Array<String> currAssets = mAssetMan.getAssetNames();
            int i;
            for (i = 0; i < mInitialAssets.size; i++) {
                // Equality rather than identity match, so only names added since construction are
                // left to log.
                currAssets.removeValue(mInitialAssets.get(i), false);
            }
            String assetListStr = "";
            for (i = 0; i < currAssets.size; i++) {
                assetListStr += currAssets.get(i) + "\n";
            }
            Logger.log("Loaded:\n" + assetListStr);
            mNotifyPending = false;
        }

        // Moves 10% of the remaining gap each frame. Because this runs after the check, mProgress
        // passes 0.99 only about 44 frames after loading is done (0.9^44 < 0.01).
        mProgress = Interpolation.linear.apply(mProgress, mAssetMan.getProgress(), 0.1f);
        mStage.act();
        mStage.draw();

        mTime += dt;
    }

    @Override
    public void hide() {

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
        mLogoTex.dispose();
    }

}
