/*
 * Checks that building and disposing a round's GameScreen, over the headless backend with a mocked
 * GL, leaves the managed texture count unchanged. initGl stubs the GL so shaders and textures can
 * be created, and it is reused by other screen tests. The class installs a one-bubble level into a
 * TestWorld before the tests and removes it afterwards.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.me.HeadlessGdx;
import com.me.TestWorld;
import com.me.bubengine.GlobalAssetManager;
import com.me.bubengine.SkinManager;
import com.me.bubengine.SpriteSheetManager;
import com.me.classic2.LevelData;
import com.me.classic2.PiggyApp;
import com.me.classic2.SoundManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.IntBuffer;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/** A round's screen built and let go as the game does, over the headless backend. */
public class GameScreenTest {
	/** The mocked GL compiles every shader and names every texture, so batches build and textures dispose. */
	static void initGl() {
		HeadlessGdx.init();
		GL20 gl = Gdx.gl20;
		// Every created shader, program and texture gets handle 1, so nothing sees a zero handle.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1);
		// The status query writes 1 into the IntBuffer at argument index 2, so every compile and
		// link reports success.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		SkinManager.loadAssets();
		SpriteSheetManager.loadAssets();
		SoundManager.loadAssets();
		BackgroundManager.loadAssets();
		// Skin, sprites, sounds and backgrounds are all queued before the queue is finished once.
		GlobalAssetManager.getInstance().finishLoading();
	}

	@BeforeClass
	public static void init() {
		initGl();
		// An existing instance is kept, so running several screen test classes in one JVM shares
		// one app.
		if (PiggyApp.instance == null) PiggyApp.instance = new PiggyApp();
		LevelData level = new LevelData();
		level.shots = 5;
		level.starMeterStops = new int[] {0, 1, 2, 3};
		level.colNum = 10;
		level.rowNum = 20;
		level.mapping = new String[] {"RED"};
		level.cells = new int[200];
		// Index 4 is row 0, column 4; the value 1 picks mapping[0], RED.
		level.cells[4] = 1;
		TestWorld.install(level);
	}

	@AfterClass
	public static void removeWorld() {
		TestWorld.remove();
	}

	private static void playRound() {
		// The screen is built and disposed at once, with no frames in between.
		new GameScreen(0, "test-0.lvl", LevelData.read("test-0.lvl"), "backgrounds/ingame_bg.png", false).dispose();
	}

	@Test
	public void aRoundsScreenLeavesNoTexturesBehind() {
		// The baseline is taken after the first round, so only the second round's leftover
		// textures would change the count.
		playRound(); // the first also loads what every round shares
		int textures = Texture.getNumManagedTextures();
		playRound();
		assertEquals(textures, Texture.getNumManagedTextures());
	}
}
