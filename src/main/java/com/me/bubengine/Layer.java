/*
 * Wraps a scene2d Stage stretched over the screen, plus a zoom value kept between 0.1 and 1. Each
 * logic step advances the actors and moves the zoom at ZOOM_SPEED per second: upward by default,
 * downward after minimize(). On zoomable layers, draw() applies the zoom as a scale about the
 * screen center.
 */
package com.me.bubengine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class Layer {
    private boolean mFirstDraw = true;
    private static float ZOOM_SPEED = 5.0f;
    
    boolean mZoomable = false;
    float mZoom = 0.0f;
    boolean mMinimized = false;
    protected Stage mStage;
    protected Listener mListener;
    float mZoomDelta;

    public Layer(SpriteBatch batch, Listener listener,
	    boolean zoomable) {
	mZoomable = zoomable;

	mStage = new Stage(new StretchViewport(
		    Gdx.graphics.getWidth(), 
		    Gdx.graphics.getHeight()), 
		batch);
	mListener = listener;

	mZoomDelta = ZOOM_SPEED;
    }

    public Layer(SpriteBatch batch, boolean zoomable) {
	mZoomable = zoomable;
	mStage = new Stage(new StretchViewport(
		    Gdx.graphics.getWidth(), 
		    Gdx.graphics.getHeight()), 
		batch);
	mZoomDelta = ZOOM_SPEED;
    }

    // Use this ONLY to initialized widgets.
    public Stage getStage() {
	return mStage;
    }

    public void setListener(Listener listener) {
	mListener = listener;
    }

    public void dispatchAction(String action) {
	if (mListener != null) 
	    mListener.onLayerAction(this, action);
    }

    public InputProcessor getInputProcessor() {
	return mStage;
    }

    public abstract void resize(int w, int h);

    public void minimize() {
	mZoomDelta = -ZOOM_SPEED;
    }

    /**
     * Zoom-in example: the first step clamps the initial 0 up to 0.1, and growing at 5 per second
     * the zoom reaches 1 after about 0.18 s.
     */
    public void logic(float dt) {
	mStage.act(dt);
	mZoom += mZoomDelta * dt;
	if (mZoom > 1.0f) 
	    mZoom = 1.0f;
	else if (mZoom < 0.1f) {
	    mZoom = 0.1f;

	    // Cascade up.
	    if (!mMinimized && mZoomDelta < 0) {
		if (mListener != null) 
		    mListener.onMinimized();
		mMinimized = true;
	    }
	}
    }

    public void draw() {
	if (mFirstDraw) {
	    resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	    mFirstDraw = false;
	}
	if (mZoomable) {
	    mStage.getRoot().setOrigin(
		    Gdx.graphics.getWidth() / 2.0f, 
		    Gdx.graphics.getHeight() / 2.0f);
	    mStage.getRoot().setScale(mZoom);
	}
	mStage.draw();
    }

    public void dispose() {
	mStage.dispose();
    }

    public static interface Listener {
	public void onLayerAction(Layer sender, String action);
	public void onMinimized();
    };
};
