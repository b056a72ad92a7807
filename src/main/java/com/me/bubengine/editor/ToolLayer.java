/*
 * Shows a strip of icons for one group of entries, with a number label under each, and highlights
 * the selected icon. onGroupChange rebuilds the table from a slice of the shared regions, and
 * onEntryChange moves the highlight between the images it built, so it needs onGroupChange first.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.me.bubengine.Layer;
import com.me.bubengine.SkinManager;
import com.me.bubengine.Viewport;

import java.util.ArrayList;

public class ToolLayer extends Layer {
	
	// CONSTANTS
	/*----------------------------------------------------------*/
	private static final float SELECTED_SCALE = 1.1f;
	/**
	 * Full white leaves the icon's colours unchanged, while the grey tint halves each RGB channel.
	 */
	private static final Color SELECTED_TINT = new Color(1f, 1f, 1f, 1f);
	private static final Color UNSELECTED_TINT = new Color(0.5f, 0.5f, 0.5f, 1f);
	
	// DATA
	/*----------------------------------------------------------*/
	private Table mTable;
	private ArrayList<TextureRegion> mTypeTexRegs;
	private Image [] mImageArr;
	/**
	 * Index of the highlighted image within the current group, not within mTypeTexRegs.
	 */
	int mSelection;
	
	// Viewport
	/*----------------------------------------------------------*/
	private Viewport mViewport;
	
	// CONSTRUCTOR
	/*----------------------------------------------------------*/
	
	public ToolLayer (
			SpriteBatch batch, 
			Listener listener,
			ArrayList<TextureRegion> typeTexRegs) {
		super(batch, listener, false);
		final Skin skin = SkinManager.getSkin();
		
		int w = 480, h = 97;
		mStage = new Stage();
		
		mViewport = new Viewport();
		mViewport.getWorldRect().set(0,0,w,h);
		
		mTable = new Table(skin);
		mTable.setSize(w,h);
		mTable.setPosition(0,0);
		mStage.addActor(mTable);
		
		mTypeTexRegs = typeTexRegs;
		
	}
	
	public InputProcessor getInputProcessor() {
		return mStage;
	}
	
	/*----------------------------------------------------------*/
	//
	//	PUBLIC
	//
	/*----------------------------------------------------------*/
	
	public float getScreenHeight() {
		return mViewport.toScreenHeight(mTable.getHeight());
	}
	
	/*----------------------------------------------------------*/
	
	@Override public void resize(int width, int height) {
		// Scales the table height to the window width and keeps the 480 by 97 aspect: a 960-wide
		// window gives h = 97 * 960 / 480 = 194, and the screen rect starts at height - 194.
		final float h = mTable.getHeight() * width / mTable.getWidth();
		mViewport.getScreenRect().set(0, height - h, width, h);
	}
	
	/**
	 * Resets the stage camera to a y-down view each frame, which is why icon regions are flipped
	 * vertically.
	 */
	public void draw() {
		((OrthographicCamera)mStage.getCamera()).setToOrtho(true);
		mViewport.apply(mStage);
		super.draw();
	}

	public void onGroupChange(EditorState.Group group, int id) {
		final Skin skin = SkinManager.getSkin();
		mTable.clear();
		
		mSelection = id;
		mImageArr = new Image[group.size];
		
		int i = 0;
		for (i = 0; i < group.size; ++i) {
			// Copying the region means the flip below changes only this image, not the shared
			// entry.
			TextureRegion reg = new TextureRegion(mTypeTexRegs.get(group.first + i));
			reg.flip(false, true);
			Image image = new Image(reg);
			image.setColor( i == mSelection ? SELECTED_TINT : UNSELECTED_TINT);
			image.setScale( i == mSelection ? SELECTED_SCALE : 1);
			mImageArr[i] = image;
			mTable.add(image).prefSize(30f, 30f).pad(3);
		}
		mTable.row();
		for (i = 0; i < group.size; ++i) {
			// Labels number the entries 1 to 9 and then wrap, so the tenth shows 0.
			final Label lab = new Label(""+((i+1) % 10), skin, "tool-layer-label");
			mTable.add(lab);
		}
		
	}
	
	/**
	 * entryIndex and the stored selection must both index the array built by the last
	 * onGroupChange.
	 */
	public void onEntryChange(int entryIndex) {
		mImageArr[mSelection].setColor( UNSELECTED_TINT);
		mImageArr[mSelection].setScale( 1);
		mImageArr[entryIndex].setColor(SELECTED_TINT);
		mImageArr[entryIndex].setScale(SELECTED_SCALE);
		mSelection = entryIndex;
	}
}
