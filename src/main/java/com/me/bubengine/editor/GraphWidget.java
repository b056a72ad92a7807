/*
 * Editable bar graph over a float array in which each entry is a bar height as a fraction of the
 * widget height. Touching or dragging sets the bar under the pointer to the pointer's height
 * fraction. The array is held by reference, so edits land directly in the caller's array.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.me.bubengine.SkinManager;

public class GraphWidget extends Widget {

	private int mSteps;
	float[] mHeights;
	Drawable mBackground;
	Drawable mBar;

	public GraphWidget(float[] heights) {
		
		mSteps = heights.length;
		mHeights = heights;

		setTouchable(Touchable.enabled);
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (x < 0.f) {
					x = 0.f;
				}
				if (y < 0.f) {
					y = 0.f;
				}

				// Clamping to width-1 keeps the step below mSteps: with width 100 and 10 steps, x
				// = 99 gives step 9, whereas x = 100 would give step 10, out of range.
				x = (x > getWidth() - 1.f) ? (getWidth() - 1.f) : x;
				y = (y > getHeight() - 1.f) ? (getHeight() - 1.f) : y;
				
				int step = (int)(x / getWidth() * mSteps);
				// With height 100, a touch at y = 50 stores 0.5. The clamp keeps stored values
				// below 1.
				mHeights[step] = y / getHeight();
				// Returning true claims the touch, so touchDragged events follow for this pointer.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (x < 0.f) {
					x = 0.f;
				}
				if (y < 0.f) {
					y = 0.f;
				}

				x = (x > getWidth() - 1.f) ? (getWidth() - 1.f) : x;
				y = (y > getHeight() - 1.f) ? (getHeight() - 1.f) : y;
				
				int step = (int)(x / getWidth() * mSteps);
				mHeights[step] = y / getHeight();
			}
		});

		mBackground = SkinManager.getSkin().getDrawable("slider_background");
		mBar = SkinManager.getSkin().getDrawable("bar");
	}

	@Override
	public float getMinWidth() {
		return 100.f;
	}

	@Override
	public float getMinHeight() {
		return 100.f;
	}

	public int getStepNum() {
		return mSteps;
	}

	public float getBarHeight(int i) {
		return mHeights[i];
	}

	public void draw(SpriteBatch batch, float alpha) {
		mBackground.draw(batch, getX(), getY(), getWidth(), getHeight());
		// Bars share the width equally and each grows up from the widget's bottom edge.
		float barWidth = getWidth() / mSteps;
		for (int i = 0; i < mSteps; i ++) {
			mBar.draw(batch, i*barWidth + getX(), getY(), barWidth, mHeights[i] * getHeight());
		}
	}
 	
}
