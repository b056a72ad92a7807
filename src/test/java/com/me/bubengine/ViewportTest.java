/*
 * Checks that Viewport.apply draws the stage with its camera moved to match the viewport's screen
 * offset. An actor records the camera's y each time it is drawn. Both apply calls must see 300, so
 * the move is not added again on the second frame.
 */
package com.me.bubengine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.me.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;

public class ViewportTest {
	@Test
	public void applyDrawsTheStageThroughTheViewportOnEveryFrame() {
		HeadlessGdx.init();
		Stage stage = new Stage(new StretchViewport(480, 800), mock(Batch.class));
		stage.getRoot().setTransform(false); // the mocked batch has no transform matrix
		final Array<Float> drawnAtY = new Array<Float>();
		stage.addActor(new Actor() {
			@Override public void draw(Batch batch, float parentAlpha) {
				drawnAtY.add(getStage().getCamera().position.y);
			}
		});
		// world y 0 at screen y 100: the camera centre goes from 400 to 300
		Viewport viewport = new Viewport(new Rectangle(0, 100, 480, 700), new Rectangle(0, 0, 480, 700));
		viewport.apply(stage);
		viewport.apply(stage);
		assertEquals(Array.with(300f, 300f), drawnAtY);
	}
}
