/*
 * Runs the level editor screen. It owns one SpriteBatch, which it shares with the tool layer, the
 * pause Gui and a Stage. The Stage draws the editor state through a DrawableActor. Input goes
 * either to a multiplexer (tool layer first, then the stage) or to the Gui, depending on whether
 * the EditorState listener reports the editor as active. mCurrInputProc is set only inside
 * onActivityChange, so until that callback runs, show() installs a null processor. Each render
 * steps logic at a fixed rate, clips the stage to the editor rectangle, then draws the tool layer
 * and Gui unclipped on top.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.me.bubengine.Drawable;
import com.me.bubengine.DrawableActor;
import com.me.bubengine.Layer;
import com.me.bubengine.Viewport;
import com.me.classic2.NavUtils;

import java.util.ArrayList;

public class EditorScreen implements Screen, Drawable, Layer.Listener {

	public interface Listener {
		public void onTestRequest();
	}

	ArrayList<TextureRegion> mTypeTexRegs;
	private SpriteBatch mBatch;
	private EditorState<?> mEditorState;
	private Viewport mEditorViewport;
	private ShapeRenderer mShapeRenderer;
	private Stage mStage;
	private ToolLayer mToolLayer;
	private Gui mGui;
	private InputMultiplexer mEditorInput;
	private InputProcessor mCurrInputProc;	// the input processor which is currently set as the main Input handler
	private Listener mListener;

	public EditorScreen(EditorState<?> editorState, ArrayList<TextureRegion> typeTexRegs) {
		
		mTypeTexRegs = typeTexRegs;
		mBatch = new SpriteBatch();

		mEditorState = editorState;
		// The tool layer draws with the same batch as the stage and the Gui, so only one
		// SpriteBatch is disposed.
		mToolLayer = new ToolLayer(mBatch, this, typeTexRegs);
		
		mEditorState.setListener(
			new EditorState.Listener() {
				@Override
				public void onGroupChange(EditorState.Group group, int entryIndex) {
					mToolLayer.onGroupChange(group, entryIndex);
				}

				@Override
				public void onEntryChange(int entryIndex) {
					mToolLayer.onEntryChange(entryIndex);
				}

				@Override
				public void onActivityChange(boolean isActive) {
					// A fresh Gui is built every time the editor becomes inactive, so it reads the
					// modified flag again in its own constructor rather than keeping old button
					// state.
					if (isActive) {
						mGui = null;
						focusOnEditor();
					} else {
						mGui = new Gui(mBatch, mEditorState);
						mGui.setListener(EditorScreen.this);
						focusOnLayer(mGui);
					}
				}

				@Override
				public void onModification() {
					// mGui is null while the editor is active, so these notifications only reach a
					// visible Gui; a Gui created later reads the flag itself.
					if (mGui != null) {
						mGui.setSaveButtonEnabled(true);
					}
				}

				@Override
				public void onSave() {
					if (mGui != null) {
						mGui.setSaveButtonEnabled(false);
					}
				}
			});

		// The viewport is sized to the window at construction time, and the stage shares mBatch,
		// so draw() below is entered with that batch already begun.
		mStage = new Stage(new StretchViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), mBatch);
		mEditorViewport = new Viewport();
		mStage.addListener(mEditorState);
		mShapeRenderer = new ShapeRenderer();

		// add an actor which is responsible for drawing the scene.
		mStage.addActor(new DrawableActor(this));
		
		// InputMultiplexer offers events in the order processors were added, so the tool layer
		// gets each event first and the stage only sees it if the tool layer does not handle it.
		mEditorInput = new InputMultiplexer();
		mEditorInput.addProcessor(mToolLayer.getInputProcessor());
		mEditorInput.addProcessor(mStage);
		
		mEditorState.updateListener();		// IMPORTANT!
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	private void focusOnEditor() {
		mCurrInputProc = mEditorInput;
		Gdx.input.setInputProcessor(mEditorInput);
	}
	
	private void focusOnLayer(Layer layer) {
		mCurrInputProc = layer.getInputProcessor();
		Gdx.input.setInputProcessor(layer.getInputProcessor());
	}

	@Override
	public void draw(SpriteBatch batch) {
		// The batch must be ended before the ShapeRenderer debug pass and begun again afterwards,
		// because the stage's draw call hands it over already begun and expects it to stay begun.
		Gdx.gl20.glLineWidth(1.f);
		batch.end();
		mShapeRenderer.setProjectionMatrix(mStage.getCamera().combined);
		mEditorState.debugDraw(mShapeRenderer, mEditorViewport.getWorldRect());
		batch.begin();
		mEditorState.draw(batch, mEditorViewport.getWorldRect());
	}

	public void logic(float dt) {
		// Caps a frame's step at 1/30 s, so dt = 0.1 becomes about 0.0333.
		if (dt > 1.f/30.f) {
			dt = 1.f/30.f;
		}

		mStage.act(dt);
		mEditorState.logic(dt);
		mEditorViewport.setWorldRectCenter(mEditorState.getPosX(), mEditorState.getPosY());

		if (mGui != null) {
			mGui.logic(dt);
		}
	}

	@Override
	public void dispose() {
		mEditorState.saveSettings();
		System.out.println("Saving editor settings...");
		mStage.dispose();
		mBatch.dispose();
		mShapeRenderer.dispose();
	}

	@Override
	public void render(float dt) {
		// The frame delta is ignored and logic always advances by 1/60 s, so the cap in logic
		// never applies on this path.
		logic(1.f/60.f);

		
		((OrthographicCamera)mStage.getCamera()).setToOrtho(true);
		mEditorViewport.apply(mStage);
		
		Gdx.gl.glClearColor(0.f, 0.f, 0.f, 1.f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Only stage drawing is clipped to the editor's screen rectangle; popScissors has to
		// follow the push before the layers draw.
		mEditorViewport.pushScissor();
		mStage.draw();
		ScissorStack.popScissors();

		mToolLayer.draw();

		if (mGui != null) {
			mGui.draw();
		}
	}

	@Override
	public void resize(int width, int height) {

		// resize layer(s)
		mToolLayer.resize(width, height);
		if (mGui != null) {
			mGui.resize(width, height);
		}
		
		// resize editor
		final float yOffs = 0.f;
		// The world rectangle keeps the editor state's width and takes its height from the window
		// aspect ratio; for an 800x600 window and width 10, ih = 600/800*10 = 7.5. Because sw
		// equals maxSw, the screen rectangle starts at (0, 0) and fills the window.
		float maxSw = (float)width;
		float maxSh = (float)height - yOffs;

		float sw = maxSw;
		float sh = maxSh;

		float iw = mEditorState.getWidth();
		float ih = maxSh / maxSw * iw;

		mEditorViewport.getScreenRect().set((maxSw - sw) * 0.5f, (maxSh - sh) * 0.5f + yOffs, sw, sh);
		mEditorViewport.getWorldRect().set(0.f, 0.f, iw, ih);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(mCurrInputProc);
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void onLayerAction(Layer layer, String action) {
		// Resuming re-activates the editor, whose listener then drops the Gui and restores editor
		// input.
		if (action == "hide") {
			mEditorState.setActive(true);
		}

		// handle global actions
		if (action == "return") {
			NavUtils.returnToLevelsScreen();
		} else if (action.equalsIgnoreCase("test")) {
			// Also notifies the outer listener, if one is set, after input has gone back to the
			// editor.
			mEditorState.setActive(true);		// this triggers the listener callback with isActive=true, which drops the gui and gives input back to the editor
			if (mListener != null) {
				mListener.onTestRequest();
			}
		}
	}

	@Override
	public void onMinimized() {
	}
}
