/*
 * Drives LevelsScreen in edit mode with a mocked Gdx.input: it cuts the second level with a
 * control-click, opens a fresh screen, and pastes with a shift-click after the first level. It
 * then checks that the labels read "1" and "2". collect walks the screen's scroll actor tree and
 * gathers label texts and level buttons. clickLevel presses a key only for the duration of one
 * click. All static state the test changes is restored in the finally block.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.me.TestWorld;
import com.me.bubengine.GlobalAssetManager;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.bubengine.editor.Editor;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.LevelData;
import com.me.classic2.MusicManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/** The level list in edit mode, clicked with keys held as a level designer does. */
public class LevelsScreenTest {
	private static void collect(Actor actor, Array<String> labels, Array<Image> buttons) {
		if (actor instanceof Label) labels.add(((Label) actor).getText().toString());
		// A level button is told apart from other images by carrying more than two listeners.
		if (actor instanceof Image && actor.getListeners().size > 2) buttons.add((Image) actor); // createButton's two + the level's
		// Children are visited depth-first, so labels and buttons are gathered in child order.
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, labels, buttons);
	}

	private static Array<String> labels() {
		Array<String> labels = new Array<>();
		collect(((LevelsScreen) Navigator.getScreen()).scroll, labels, new Array<>());
		return labels;
	}

	private static void clickLevel(int index, int key) {
		Array<Image> buttons = new Array<>();
		collect(((LevelsScreen) Navigator.getScreen()).scroll, new Array<>(), buttons);
		// The mocked input returns false for every key unless stubbed, so the key counts as held
		// only while the click runs.
		when(Gdx.input.isKeyPressed(key)).thenReturn(true);
		for (EventListener l : buttons.get(index).getListeners()) {
			// The click is delivered by calling clicked directly on each ClickListener, with a
			// null event.
			if (l instanceof ClickListener) ((ClickListener) l).clicked(null, 0, 0);
		}
		when(Gdx.input.isKeyPressed(key)).thenReturn(false);
	}

	@Test
	public void aLevelCutOnAnEarlierVisitIsNumberedOncePasted() {
		GameScreenTest.initGl();
		MusicManager.loadAssets();
		GlobalAssetManager.getInstance().finishLoading();
		// Two empty levels make up the world, so the list starts with two buttons.
		TestWorld.install(new LevelData(), new LevelData());
		World world = WorldManager.getWorld("test");
		Input input = Gdx.input;
		// The real input is kept so the finally block can put it back.
		Gdx.input = mock(Input.class);
		Navigator.setEditMode(true);
		try {
			Navigator.setScreen(new LevelsScreen(world, BackgroundManager.ARCADE_BG));
			clickLevel(1, Input.Keys.CONTROL_LEFT); // cut the second level
			// A new screen is built here, so only the clipboard carries the cut level across.
			Navigator.setScreen(new LevelsScreen(world, BackgroundManager.ARCADE_BG)); // back to the list later
			Editor.getLevelClipboard().get(0).selected = true;
			clickLevel(0, Input.Keys.SHIFT_LEFT); // paste it after the first
			// Both the first level and the pasted one must be numbered in order.
			assertEquals(Array.with("1", "2"), labels());
		} finally {
			// Each static value is reset even if an assertion fails, so later tests get normal
			// mode, the real input, an empty clipboard and no world.
			Navigator.setEditMode(false);
			Gdx.input = input;
			Editor.getLevelClipboard().clear();
			TestWorld.remove();
		}
	}
}
