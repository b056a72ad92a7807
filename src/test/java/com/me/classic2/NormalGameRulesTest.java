/*
 * Plays whole rounds of NormalGameRules inside a real Game, feeding touches through a TouchInput
 * and advancing Game.logic one sixtieth of a second per tick, then checks the outcome through
 * Mockito listeners and the grid. Each test builds its board with level(), and must call start()
 * before any shot, because start() replaces the touch input, game and rules. shootUp and shootAt
 * wait until the cannon can fire, press and release above it, and tick until the shot is over. The
 * last test instead draws a Piggy into a mocked SpriteBatch while ConfigManager's static instance
 * is mocked.
 */
package com.me.classic2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.me.HeadlessGdx;
import com.me.bubengine.Game;
import com.me.bubengine.GlobalAssetManager;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.TouchInput;
import com.me.classic2.bubs.Bubble;
import com.me.classic2.bubs.BubbleFactory;
import com.me.classic2.bubs.FoamBubble;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

import java.util.List;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/** Rounds played as GameScreen plays them: touches at game coordinates, Game.logic ticks. */
public class NormalGameRulesTest {
	/**
	 * These fields are replaced on every start(), so a test that loops over several games always
	 * uses the newest round.
	 */
	private TouchInput mTouch;
	private Game mGame;
	private NormalGameRules mRules;
	private NormalGameRules.StateListener mState;
	/**
	 * Passed as the view to every logic tick; it spans x 0 to 430 and y -1000 to 2000.
	 */
	private final Rectangle mView = new Rectangle(0, -1000, 430, 3000);

	@BeforeClass
	public static void loadAssets() {
		// The headless backend comes up first, and the asset queues are finished once for the
		// whole class before any Game is built.
		HeadlessGdx.init();
		SpriteSheetManager.loadAssets();
		SoundManager.loadAssets();
		GlobalAssetManager.getInstance().finishLoading();
	}

	// rows of '.', 'R' (RED), 'B' (BLUE), 'S' (SPONGE), 'F' (FOAM); 10 columns; stars stop at 0, 2, 4, 6 shots remaining
	private static LevelData level(int shots, String first, String spare, String... rows) {
		LevelData data = new LevelData();
		data.shots = shots;
		data.starMeterStops = new int[] {0, 2, 4, 6};
		data.firstBub = first;
		data.spareBub = spare;
		data.colNum = 10;
		data.rowNum = 20;
		data.mapping = new String[] {"RED", "BLUE", "SPONGE", "FOAM"};
		// Cells are row-major, so a cell sits at j * colNum + i; cells that no row string reaches
		// stay 0.
		data.cells = new int[data.colNum * data.rowNum];
		for (int j = 0; j < rows.length; j++) {
			for (int i = 0; i < rows[j].length(); i++) {
				// indexOf plus one maps each letter to its 1-based place in mapping, for example
				// 'S' gives 2 + 1 = 3, which is SPONGE, while '.' gives -1 + 1 = 0, an empty cell.
				data.cells[j * data.colNum + i] = "RBSF".indexOf(rows[j].charAt(i)) + 1;
			}
		}
		return data;
	}

	private void start(LevelData data) {
		start(data, false);
	}

	private void start(LevelData data, boolean arcade) {
		mTouch = new TouchInput();
		mGame = new Game(mTouch);
		mRules = new NormalGameRules(mGame, arcade);
		// The rules are attached to the game before restart loads the level.
		mGame.setGameRules(mRules);
		mRules.restart(data);
		// The mock is attached only after restart, so verifications see only calls made by the
		// shots that follow.
		mState = mock(NormalGameRules.StateListener.class);
		mRules.setStateListener(mState);
	}

	private void tick(int frames) {
		for (int n = 0; n < frames; n++) mGame.logic(1 / 60f, mView);
	}

	// touch above the cannon, release, and let the shot settle
	private void shootUp() {
		shootAt(mGame.cannon().getPosX());
	}

	private void shootAt(float x) {
		// Waits at most 300 frames for the cannon; if it never becomes ready, the shotInProgress
		// assertion below fails.
		for (int n = 0; n < 300 && !mGame.canShoot(); n++) tick(1);
		// Aims 300 units from the cannon toward smaller y, the side the helper comment calls
		// above, at the given x.
		float y = mGame.cannon().getPosY() - 300;
		mTouch.touchDown(x, y);
		// The press and the release each get their own frame.
		tick(1);
		mTouch.touchUp(x, y);
		tick(1);
		assertTrue(mGame.shotInProgress());
		// Waits at most 300 frames for the shot to land, then runs one more frame before the
		// caller checks results.
		for (int n = 0; n < 300 && mGame.shotInProgress(); n++) tick(1);
		tick(1);
	}

	@Test
	public void clearingTheBoardWithTheLastShotWinsOnce() {
		start(level(2, "RED", "BLUE",
				"....BB....",
				"....R.....",
				"....RR...."));
		NormalGameRules.StatsListener stats = mock(NormalGameRules.StatsListener.class);
		mRules.setStatsListener(stats);
		shootUp();
		// After the first of two shots, one shot is left, the score is 40, and no win or loss is
		// reported yet.
		verify(stats).onShotsUpdate(eq(1), anyFloat(), anyFloat(), eq(false));
		verify(stats).onScoreUpdate(40);
		verifyNoInteractions(mState);
		shootUp();
		// Extra frames let the clear finish before the victory is checked.
		tick(60);
		verify(stats).onShotsUpdate(eq(0), anyFloat(), anyFloat(), eq(false));
		verify(stats).onScoreUpdate(70);
		// Victory must fire exactly once, with score 70, even after the 60 extra frames.
		verify(mState, times(1)).onVictory(70, 2, 1);
		verify(mState, never()).onFailure(anyInt(), anyInt());
		assertEquals(Game.State.WON, mRules.gameState());
		assertFalse(mGame.canShoot());
	}

	@Test
	public void runningOutOfShotsLosesOnce() {
		start(level(1, "RED", "RED", "B........."));
		shootUp();
		tick(60);
		// One RED shot next to a lone BLUE bubble pops nothing, so the only shot ends the round as
		// a loss with score 0 after 1 shot.
		verify(mState, times(1)).onFailure(0, 1);
		verify(mState, never()).onVictory(anyInt(), anyInt(), anyInt());
		assertEquals(Game.State.LOST, mRules.gameState());
	}

	@Test
	public void bubblesParkedDownToTheWarningLineLose() {
		start(level(10, "RED", "BLUE", "....S.....", "....S.....", "....S.....", "....S.....",
				"....S.....", "....S.....", "....S.....", "....S....."));
		int shots = 0;
		// Shots alternate RED and BLUE under the sponge column until the lowest bubble comes
		// within the warning distance. No failure may come before that, and the level's 10 shots
		// must not run out first.
		while (mRules.distToLowestBub() >= NormalGameRules.DIST_TO_WARNING_LINE) {
			verify(mState, never()).onFailure(anyInt(), anyInt());
			assertTrue(shots < 9);
			// alternate colours, so the shots stacked under the column never pop
			mGame.cannon().setCurrBub(BubbleFactory.create(shots % 2 == 0 ? Bubble.Type.RED : Bubble.Type.BLUE, 0, 0));
			shootUp();
			shots++;
		}
		assertTrue(shots > 1);
		verify(mState, times(1)).onFailure(0, shots);
	}

	@Test
	public void starsCountShotsRemainingUpToEachStop() {
		// Each pair gives the shots left after the single winning shot, then the expected stars;
		// for example {3, 2} builds a 4-shot level and expects 2 stars.
		int[][] remainingToStars = {{2, 1}, {3, 2}, {4, 2}, {5, 3}, {6, 3}};
		for (int[] c : remainingToStars) {
			start(level(c[0] + 1, "RED", "RED", "....RR...."));
			shootUp();
			verify(mState).onVictory(30, 1, c[1]);
			assertEquals(c[1], mRules.getStars());
		}
	}

	@Test
	public void arcadeMovesTheBoardDownTwoRowsAfterTwelveShotsPuzzleDoesNot() {
		for (boolean arcade : new boolean[] {true, false}) {
			start(level(20, "RED", "BLUE", "SSSSSSSSSS"), arcade);
			for (int shot = 0; shot < 12; shot++) {
				mGame.cannon().setCurrBub(BubbleFactory.create(shot % 2 == 0 ? Bubble.Type.RED : Bubble.Type.BLUE, 0, 0));
				// 43 is the view width 430 split over 10 columns, and adding 21 aims near a
				// column's middle: shot 0 goes to x 21, shot 9 to x 408, and shot 10 wraps back to
				// x 21.
				shootAt(43 * (shot % 10) + 21);
			}
			int spongeRow = arcade ? 2 : 0;
			// After 12 shots the sponge row must sit two rows lower in arcade mode and stay at row
			// 0 in puzzle mode, while row 0 stays full in both.
			assertEquals(Bubble.Type.SPONGE.ordinal(), mGame.grid().at(0, spongeRow).getType());
			for (int i = 0; i < mGame.grid().getLogicColNum(0); i++) {
				assertNotNull(mGame.grid().at(i, 0));
			}
			verifyNoInteractions(mState);
		}
	}

	@Test
	public void foamFormedOverABubbleGivesItBackWhenANeighbourPops() {
		start(level(5, "BLUE", "BLUE", "...FBB...."));
		((FoamBubble) mGame.grid().at(3, 0)).formOver(Bubble.Type.RED);
		shootUp();
		assertNull(mGame.grid().at(4, 0));
		assertEquals(Bubble.Type.RED.ordinal(), mGame.grid().at(3, 0).getType());
	}

	@Test
	public void theCannonTurnsAboutItsPivotAtAnySpriteScale() {
		ConfigManager config = mock(ConfigManager.class);
		when(config.getSpriteScale()).thenReturn(2f);
		SpriteBatch batch = mock(SpriteBatch.class);
		// The static mock is active only inside the try block, so sprite scale 2 applies to this
		// draw alone.
		try (MockedStatic<ConfigManager> configs = mockStatic(ConfigManager.class)) {
			configs.when(ConfigManager::getInstance).thenReturn(config);
			new Piggy().draw(batch, 200, 100, 30);
		}
		ArgumentCaptor<TextureRegion> r = ArgumentCaptor.forClass(TextureRegion.class);
		ArgumentCaptor<Float> f = ArgumentCaptor.forClass(Float.class);
		verify(batch).draw(r.capture(), f.capture(), f.capture(), f.capture(), f.capture(),
				f.capture(), f.capture(), f.capture(), f.capture(), eq(120f));
		List<Float> a = f.getAllValues(); // x, y, originX, originY, width, height, scaleX, scaleY
		int w = r.getValue().getRegionWidth(), h = r.getValue().getRegionHeight();
		// Position plus origin must land on the point given to draw, 200, 100.
		assertEquals(200, a.get(0) + a.get(2), 0.01f); // the pivot sits at the given point
		assertEquals(100, a.get(1) + a.get(3), 0.01f);
		// Drawn size times scale must be twice the region's size.
		assertEquals(2 * w, a.get(4) * a.get(6), 0.01f); // drawn twice the size
		assertEquals(2 * h, a.get(5) * a.get(7), 0.01f);
		// The origin's share of the drawn width, times the region width, gives the source pixel:
		// an origin of 42 on a width of w gives 42 / w * w = 42.
		assertEquals(42, a.get(2) / a.get(4) * w, 0.01f); // the pivot at the cannon's source pixel 42, 80
		assertEquals(80, a.get(3) / a.get(5) * h, 0.01f);
	}
}
