package com.me.classic2.popups;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.me.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;

/** Popups opened and closed as GameScreen does, the stage acting frame by frame. */
public class PopupNavigatorTest {
	private static Popup popup() {
		return new Popup() {
			@Override
			public void onBack() {}
		};
	}

	@Test
	public void callsMadeDuringATransitionRunInTurn() {
		HeadlessGdx.init();
		// The batch is mocked, so the stage acts without drawing.
		Stage stage = new Stage(new ScreenViewport(), mock(Batch.class));
		PopupNavigator nav = new PopupNavigator(new PopupDisplayer(stage));
		Popup last = popup();
		nav.open(popup());
		nav.closeAll();
		nav.closeAll(); // nothing left to close: starts no transition
		nav.open(last);
		// Every call above is made before the stage acts, so they queue behind the first
		// transition. 60 steps of 0.05 s give 3 s for them to finish in turn.
		for (int n = 0; n < 60; n++) stage.act(0.05f);
		assertSame(last, nav.getTop());
	}
}
