/*
 * Pause menu layer shown while the editor is inactive. It is a full-screen table holding a single
 * column of buttons. Some buttons open dialog windows on this layer's own stage. Others send the
 * action strings "hide", "test" or "return" through dispatchAction for the layer listener to
 * handle. The Save button is enabled only while the editor state reports unsaved changes.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.Layer;
import com.me.bubengine.SkinManager;

import java.util.ArrayList;

public class Gui extends Layer {

	Layer.Listener mListener;
	EditorState<?> mEditorState;
	TextButton mSaveButton;

	void showOptionsWindow(ArrayList<String> items) {
		mStage.addActor(new OptionsWindow(mEditorState, items));
	}

	void showGeneratorWindow() {
		mStage.addActor(new GeneratorWindow(mEditorState));
	}

	void showBatchGeneratorWindow() {
		mStage.addActor(new BatchGeneratorWindow(mEditorState));
	}

	void showSimulatorWindow() {
		mStage.addActor(new SimulatorWindow(mEditorState));
	}

	void showFileWindow() {
		mStage.addActor(new FileWindow(mEditorState, this));
	}

	/**
	 * A disabled button is shown at 0.3 alpha as well as being marked disabled.
	 */
	public void setSaveButtonEnabled(boolean b) {
		if (b) {
			mSaveButton.setColor(1.f, 1.f, 1.f, 1.f);
			mSaveButton.setDisabled(false);
		} else {
			mSaveButton.setColor(1.f, 1.f, 1.f, 0.3f);
			mSaveButton.setDisabled(true);
		}
	}

	Gui(SpriteBatch batch, final EditorState<?> editorState) {
		super(batch, false);

		mEditorState = editorState;

		final Skin skin = SkinManager.getSkin();
		final Table table = new Table(skin);
		table.setFillParent(true);
		table.setBackground("layer_background");
		table.defaults().fillX();
		
		mSaveButton = new TextButton("Save", skin);
		mSaveButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Saving does not disable the button here; that happens when the editor state
				// reports the save and the screen's onSave callback calls
				// setSaveButtonEnabled(false).
				mEditorState.saveLevel();
			}
		});
		// Initial state comes from the modified flag, because each pause creates a new Gui.
		setSaveButtonEnabled(mEditorState.getModified());

		TextButton resumeButton = new TextButton("Resume", skin);
		TextButton testButton = new TextButton("Test", skin);
		TextButton generateButton = new TextButton("Generator", skin);
		TextButton batchGenerateButton = new TextButton("Batch Generator", skin);
		TextButton simulateButton = new TextButton("Simulate", skin);
		TextButton optionsButton = new TextButton("Options", skin);
		TextButton returnButton = new TextButton("Menu", skin);

		resumeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dispatchAction("hide");
			}
		});
		
		testButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dispatchAction("test");
			}
		});

		generateButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showGeneratorWindow();
			}
		});

		batchGenerateButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showBatchGeneratorWindow();
			}
		});

		simulateButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				showSimulatorWindow();
			}
		});

		optionsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The options window receives the editor state's current list of shootables each
				// time it is opened.
				showOptionsWindow(mEditorState.getShootables());
			}
		});

		returnButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				dispatchAction("return");
			}
		});
		
		// The order of these adds is the top-to-bottom order of the menu.
		table.add(resumeButton);
		table.row();
		table.add(generateButton);
		table.row();
		table.add(batchGenerateButton);
		table.row();
		table.add(simulateButton);
		table.row();
		table.add(mSaveButton);
		table.row();
		table.add(optionsButton);
		table.row();
		table.add(testButton);
		table.row();
		table.add(returnButton);
		
		mStage.addActor(table);
	}

	@Override
	public void resize(int width, int height) {
		// Only this layer's stage viewport is updated to the new window size.
		mStage.getViewport().update(width, height);
	}
}
