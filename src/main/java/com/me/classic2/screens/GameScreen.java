/*
 * Runs one level: the constructor builds a Game fed by a TouchInput, binds NormalGameRules, the
 * HUD, a stage and a popup navigator, and each render call advances logic and then draws. Drawing
 * goes through a MatrixStack whose top is the batch projection, chaining screen-to-NDC, ideal
 * 480x800 space to the fitted real screen, and game space to ideal space. Touches go the other way
 * through the inverse of that chain. The rules report victory and failure back here, which awards
 * coins, saves progress and opens popups. Popup actions then restart, change level or leave the
 * screen, and the pause flag gates game logic throughout.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.me.bubengine.AimLine;
import com.me.bubengine.BubbleBase;
import com.me.bubengine.Cannon;
import com.me.bubengine.CvarManager;
import com.me.bubengine.Game;
import com.me.bubengine.Grid;
import com.me.bubengine.Group;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.RenderUtils;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.TouchInput;
import com.me.bubengine.TouchListener;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.bubengine.editor.Editor;
import com.me.bubengine.navigator.Navigator;
import com.me.classic2.Ads;
import com.me.classic2.Analytics;
import com.me.classic2.BoostManager;
import com.me.classic2.CommodityManager;
import com.me.classic2.ConfigManager;
import com.me.classic2.CrossPromotionService;
import com.me.classic2.LevelData;
import com.me.classic2.NormalGameRules;
import com.me.classic2.PiggyApp;
import com.me.classic2.ProgressManager;
import com.me.classic2.Renderer;
import com.me.classic2.effects.EffectManager;
import com.me.classic2.popups.Popup;
import com.me.classic2.popups.PopupDisplayer;
import com.me.classic2.popups.PopupNavigator;
import com.galtara.util.KakaStage;

/** 
 * One round of play. Creates the game state and its rules, draws them with LibGDX
 * and routes touch, key and popup input to them.
 */
public class GameScreen implements Screen, NormalGameRules.StateListener, PopupDisplayer.ActionListener, Overlay.ActionListener {
	private BitmapFont mFont = new BitmapFont();
	/**
	 * Read once when the class loads; the FPS and progress text in render is drawn only when the
	 * show_dev_info cvar is true.
	 */
	private static boolean PRINT_DEV_INFO = CvarManager.map().getBool("show_dev_info", false);
	/**
	 * mFrameCounter counts frames until mSecCountdown drops below zero, then becomes mFps, so a
	 * steady 60 Hz shows about 60.
	 */
	private int mFrameCounter = 0;
	private int mFps = 0;
	private float mSecCountdown = 1;
	private boolean mFirstShow = true;

	/**
	 * Indices into mAimLineRegs; AIM_LINE_DEFAULT is the highest index, so the array needs seven
	 * slots.
	 */
	private static int AIM_LINE_RED = 0;
	private static int AIM_LINE_GREEN = 1;
	private static int AIM_LINE_BLUE = 2;
	private static int AIM_LINE_CYAN = 3;
	private static int AIM_LINE_MAGENTA = 4;
	private static int AIM_LINE_YELLOW = 5;
	private static int AIM_LINE_DEFAULT = 6;
	private static int MAX_AIM_INSTRUCTION_LEVEL = 3;
	private static int MAX_SWAP_TIP_LEVEL = 4;
	private static int MAX_SWAP_TIP_SWAPS = 10;
	
	private String mLevelId;
	private LevelData mLevelData;
	private SpriteBatch mBatch;
	private MatrixStack mProjStack;
	private Game mGameState;
	private NormalGameRules mGameRules;
	private float mTimer;
	private Texture mForegroundTexture;
	private Texture mBackgroundTexture;
	private TextureRegion mRoofReg;
	private TextureRegion mHand2Reg;
	private Texture mWarningLine;
	private HudLayer mHudLayer;
	private TextureRegion[] mAimLineRegs;
	/**
	 * Size of the game viewport in game units; CAM_Y_OFFS sets how far above the cannon the
	 * viewport's top edge sits.
	 */
	static float GAME_VIEWPORT_WIDTH = 430;
	static float GAME_VIEWPORT_HEIGHT = 700;
	static float CAM_Y_OFFS = 120;
	/**
	 * Static, so it is shared by every GameScreen; the start-of-game promo opens only while it is
	 * true, and only the lifecycle dispose below sets it back.
	 */
	static boolean isFirstShow = true;
	
	
	private KakaStage stage;
	private InputMultiplexer mGameInput;
	private PopupNavigator popupNav;
	/**
	 * Static counter of finished rounds, wins and losses alike, across all GameScreen instances;
	 * the ad task reads it.
	 */
	private static int gameCounter =0;
	private static int mFailureCounter =0;
	
	/**
	 * levelIndex is zero-based, so the HUD shows levelIndex + 1; the highscore falls back to 0
	 * when no world contains levelId.
	 */
	public GameScreen(int levelIndex, String levelId, LevelData levelData, String backgroundPath, boolean arcade) {
		// Clears global boost and effect state so nothing from an earlier round carries into this
		// one.
		BoostManager.reset();
		EffectManager.clear();
		mLevelId = levelId;
		mLevelData = levelData;
		mBatch = new SpriteBatch();
		// Every change to the stack's top matrix is pushed straight into the batch projection, so
		// each push, mulTop or pop takes effect for the draws that follow.
		mProjStack = new MatrixStack() {
			@Override
			public void onProjChange(Matrix4 proj) {
				mBatch.setProjectionMatrix(proj);
			}
		};
		TouchInput touchInput = new TouchInput();
		mGameState = new Game(touchInput);
		mGameRules = new NormalGameRules(mGameState, arcade);
		mGameState.setGameRules(mGameRules);
		mGameRules.restart(levelData);
		mForegroundTexture = new Texture(Gdx.files.internal("data/" + backgroundPath));
		mBackgroundTexture = new Texture(Gdx.files.internal("data/backgrounds/bg.jpg"));
		mRoofReg = SpriteSheetManager.findRegion("misc/roof");
		mHand2Reg = SpriteSheetManager.findRegion("misc/hand2");
		mWarningLine = new Texture("data/warning_line.png");
		World world = WorldManager.findWorldContaining(levelId);
		mHudLayer = new HudLayer(levelIndex + 1, (world != null) ? ProgressManager.getLevelHighscore(world.id, levelIndex) : 0) {
			@Override
			public void onShotsUpdate(int shotsRem, float totalProgress, float progressToNextStar, boolean instant) {
			}
			@Override
			public void onRate(int cat) {
			
			}
		};
		mHudLayer.addActionListener(this);
		mGameRules.setStatsListener(mHudLayer);
		mGameRules.setStateListener(this);
		// Runs after the HUD is set as stats listener, so it receives the restarted level's
		// starting stats.
		mGameRules.updateStatsListener();
		
		stage = new KakaStage(mBatch);
		// Processors are tried in the order added: the stage (HUD and popups) first, then the key
		// handler, which returns false so keys go on, and then the touch adapter.
		mGameInput = new InputMultiplexer();
		mGameInput.addProcessor(stage);
		mGameInput.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.BACK || keycode == Keys.DEL || keycode == Keys.ESCAPE) {
					openPauseMenu();
				}
				return false;
			}
		});
		mGameInput.addProcessor(new GameTouchAdapter(touchInput));
		stage.addActor(mHudLayer);
		PopupDisplayer pd = new PopupDisplayer(stage);
		pd.addActionListener(this);
		popupNav = new PopupNavigator(pd);
		
		BoostManager.setListener(mGameRules);
		mAimLineRegs = new TextureRegion[7];
		mAimLineRegs[AIM_LINE_RED] = SpriteSheetManager.findRegion("misc/aimline_particle_red");
		mAimLineRegs[AIM_LINE_GREEN] = SpriteSheetManager.findRegion("misc/aimline_particle_green");
		mAimLineRegs[AIM_LINE_BLUE] = SpriteSheetManager.findRegion("misc/aimline_particle_blue");
		mAimLineRegs[AIM_LINE_CYAN] = SpriteSheetManager.findRegion("misc/aimline_particle_cyan");
		mAimLineRegs[AIM_LINE_MAGENTA] = SpriteSheetManager.findRegion("misc/aimline_particle_magenta");
		mAimLineRegs[AIM_LINE_YELLOW] = SpriteSheetManager.findRegion("misc/aimline_particle_yellow");
		mAimLineRegs[AIM_LINE_DEFAULT] = SpriteSheetManager.findRegion("misc/aimline_particle");
		Analytics.enterLevel(levelId);
		// Pause is set before the popup opens so game logic stops behind it; the flag drops to
		// false so later GameScreens skip this popup.
		if(isFirstShow && CrossPromotionService.getRandomPromo("first_game_begin") != null){
			pause = true;			
			popupNav.open(new CrossPromotionGameStartLayer());
			isFirstShow = false;
		}
		
		LifecycleListener lifecycleListener = new LifecycleListener() {
			
			@Override
			public void resume() {} 
			
			@Override
			public void pause() {
			}
			
			@Override
			public void dispose() {
				isFirstShow = true;
			}
		};
		PiggyApp.instance.addLifeCycleListener(lifecycleListener);

	}

	/**
	 * Counts rows from row 0 down until the first row with no cell set, checking cells of
	 * mLevelData. E.g. rows 0 to 13 filled and row 14 empty gives j = 14, so the result is true;
	 * with no empty row j ends at rowNum.
	 */
	boolean needsTapToSkipTip(LevelData levelData) {
		int j;
		for (j = 0; j < levelData.rowNum; ++j) {
			int i;
			for (i = 0; i < levelData.colNum; ++i) {
				if (mLevelData.at(i, j) != null) {
					break;
				}
			}
			// Empty row?
			if (i == levelData.colNum) {
				break;
			}
		}
		return j > 12;
	}
	
	// Fit game region with the correct aspect ratio inside the actual 
	// screen we're running on.
	Rectangle idealScreenFit(float scrW, float scrH) {
		// fitInside scales and centres the 480x800 rectangle inside the screen while keeping its
		// aspect ratio. On 1080x1920 the scale is min(2.25, 2.4) = 2.25, giving 1080x1800 centred
		// at y = 60. Zeroing y then pins it to the y = 0 edge.
		Rectangle fitted = new Rectangle(0, 0, 480, 800).fitInside(new Rectangle(0, 0, scrW, scrH));
		fitted.y = 0;
		return fitted;
	}
	
	Rectangle idealScreenScissor(float scrW, float scrH) {
		Rectangle scissor = idealScreenFit(scrW, scrH);
		// Moves the fitted rectangle to the opposite edge; for 1080x1920 that is y = 1920 - 1800 =
		// 120.
		scissor.y = scrH - scissor.height;
		return scissor;
	}

	Rectangle gameViewport() {
		// The viewport follows the cannon: with the cannon at y = 600 it spans y from 20 to 720
		// (600 + 120 - 700), across the full game width.
		float y = mGameState.cannon().getPosY() + CAM_Y_OFFS;
		Rectangle rect = new Rectangle();
		rect.x = 0;
		rect.y = y - GAME_VIEWPORT_HEIGHT;
		rect.width = mGameState.getWidth();
		rect.height = GAME_VIEWPORT_HEIGHT;
		return rect;
	}

	Matrix4 screenToNdc(float scrW, float scrH) {
		// Maps pixel coordinates to NDC with y = scrH at -1 and y = 0 at +1, so pixel y grows
		// downward as in input events.
		return MatrixStack.mapMat(0, scrH, scrW, 0,	-1, -1, 1, 1);
	}

	Matrix4 idealToRealScreen(float scrW, float scrH) {
		Rectangle fitted = idealScreenFit(scrW, scrH);
		return MatrixStack.mapMat(0, 0, 480, 800,	
				fitted.x, fitted.y, 
				fitted.x + fitted.width, fitted.y + fitted.height);
	}

	Matrix4 gameToIdealScreen() {
		Rectangle vp = gameViewport();
		// The target spans 430 by 670 ideal units, from (25, 120) to (455, 790), so the vertical
		// scale is 670/700 while the horizontal scale is 430 over the game width.
		return MatrixStack.mapMat(
				vp.x, vp.y, vp.x + vp.width, vp.y + vp.height, 
				25, 120, 25 + GAME_VIEWPORT_WIDTH, 120 - 30 + GAME_VIEWPORT_HEIGHT);
	}

	Matrix4 realScreenToGame() {
		// Inverse of the render chain without the NDC step, turning raw pixel coordinates into
		// game coordinates; rebuilt on each call because gameViewport moves with the cannon.
		return idealToRealScreen(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())
				.mul(gameToIdealScreen())
				.inv();
	}

	Matrix4 realScreenToFlippedIdeal() {
		return idealToRealScreen(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())
				.mul(flippedIdealToIdeal())
				.inv();
	}

	Matrix4 flippedIdealToIdeal() {
		// Mirrors ideal y, sending 800 to 0 and 0 to 800.
		return MatrixStack.mapMat(0, 800, 480, 0, 0, 0, 480, 800);
	}

	public void startOverview() {
	}
	
	public boolean levelNeedsSwapTip() {
		// True only for levels with index 0 to 9, and only when the allow_swaps cvar is set.
		return WorldManager.getLevelIndex(mLevelId) < 10
				&& CvarManager.map().getBool("allow_swaps", false);
	}

	public boolean levelNeedsAimInstructions() {
		return BoostManager.aimBoostActive();
	}

	public void restart() {
		BoostManager.reset();
		EffectManager.clear();
		mGameRules.restart(mLevelData);
		mGameRules.updateStatsListener();
		World w = WorldManager.findWorldContaining(mLevelId);
		// Highscore lookup falls back to 0 when no world contains the level; shots come from the
		// freshly restarted rules.
		mHudLayer.reset((w != null) ? ProgressManager.getLevelHighscore(w.id, w.getLevelIndexById(mLevelId)) : 0, mGameRules.getShotsRemaining());
		popupNav.closeAll();
		// Cleared last, after closing popups, so logic resumes only once the round is rebuilt.
		pause = false;
	}
	
	public void changeLevel(LevelInfo next) {
		popupNav.closeAll();
		String levelId = next.id();
		// Switches levels in place on this screen; unlike restart, only the layer particle list of
		// EffectManager is cleared here.
		LevelData levelData = LevelData.read(next);
		Analytics.enterLevel(levelId);
		BoostManager.reset();
		mLevelId = levelId;
		mLevelData = levelData;
		mGameRules.restart(levelData);
		mGameRules.updateStatsListener();
		World w = WorldManager.findWorldContaining(mLevelId);
		int lvl = w.getLevelIndexById(mLevelId);
		mHudLayer.reset(ProgressManager.getLevelHighscore(w.id, lvl), mLevelData.shots);
		EffectManager.getInstance().layerParticleList.clear();
		// HUD level numbers are one-based, so index 4 shows as 5.
		mHudLayer.setLevel(lvl + 1);
	}

	public void logic(float dt, Rectangle visibleArea) {
		// Caps a step at 1/30 s; a 0.1 s hitch advances the game by about 0.033 s, slowing it
		// rather than letting it jump.
		if (dt > 1f / 30f) {
			dt = 1f / 30f;
		}
		if(!pause){
			mGameState.logic(dt, visibleArea);
		}
		// Effects keep updating while paused, so particles stay live behind popups.
		EffectManager.logic(dt, visibleArea);
	}
	public void drawBackground() {
		mBatch.setColor(1, 1, 1, 1);
		mBatch.draw(mBackgroundTexture, 0, 0, 480, 800, 0, 0, 1, 1);
	}
	public void drawForeground() {
		mBatch.setColor(1, 1, 1, 1);
		mBatch.draw(mForegroundTexture, 0, 0, 480, 800, 0, 0, 1, 1);
	}

	public void drawBubs(SpriteBatch batch, Rectangle viewport) {
		// Bubbles are drawn only if their centre lies inside the viewport grown by one cell size
		// on every side.
		float r = mGameState.grid().getCellSize();
		for (BubbleBase bub : mGameState.bubList()) {
			if (bub.posX > viewport.x - r
					&& bub.posY > viewport.y - r
					&& bub.posX < viewport.x + viewport.width + r
					&& bub.posY < viewport.y + viewport.height + r) {
				bub.draw(batch, r);
			}
		}

	}

	public TextureRegion getAimLineTexReg(BubbleBase currBub) {
		TextureRegion region = null;
		if (currBub != null) {
			// Only the first group of the current bubble picks the colour; a null bubble,
			// Group.NONE and any group not listed use the default particle.
			Group group = currBub.getGroupSet().getFirst();
			if (group != Group.NONE) {
				switch (group) {
				case BLUE:
					region = mAimLineRegs[AIM_LINE_BLUE];
					break;
				case CYAN:
					region = mAimLineRegs[AIM_LINE_CYAN];
					break;
				case GREEN:
					region = mAimLineRegs[AIM_LINE_GREEN];
					break;
				case MAGENTA:
					region = mAimLineRegs[AIM_LINE_MAGENTA];
					break;
				case RED:
					region = mAimLineRegs[AIM_LINE_RED];
					break;
				case YELLOW:
					region = mAimLineRegs[AIM_LINE_YELLOW];
					break;
				default:
					region = mAimLineRegs[AIM_LINE_DEFAULT];
					break;
				}
			} else {
				region = mAimLineRegs[AIM_LINE_DEFAULT];
			}
		} else {
			region = mAimLineRegs[AIM_LINE_DEFAULT];
		}
		return region;
	}

	public void drawGame(SpriteBatch batch, Rectangle viewport) {
		batch.setColor(1,1,1,1);
		Cannon cannon = mGameState.cannon();
		AimLine aimLine = mGameState.aimLine();
		Grid grid = mGameState.grid();
		BubbleBase shotBub = mGameState.shotBub();
		float posX = cannon.getPosX();
		float posY = cannon.getPosY();
		float ang = cannon.getAimAngle();
		Rectangle vp = new Rectangle(viewport);
		// Grows the culling area 50 units at the low-y edge so bubbles near that edge still draw.
		vp.y -= 50;
		vp.height += 50;
		// Draw order is back to front: roof, grid bubbles, aim line, spare and current bubbles,
		// piggy, flying shot, effects, then the instruction hand on top.
		Renderer.draw(batch, mRoofReg, -12, -15);
		drawBubs(batch, vp);
		if (BoostManager.aimBoostActive()) {
			aimLine.draw(batch, 8, getAimLineTexReg(cannon.getCurrBub()));
		}
		if (cannon.getSpareBub() != null) {
			cannon.getSpareBub().draw(batch, grid.getCellSize());
		}
		if (cannon.getCurrBub() != null) {
			cannon.getCurrBub().draw(batch, grid.getCellSize());
		}
		mGameRules.piggy().draw(batch, posX, posY, ang);
		if (shotBub != null) {
			shotBub.draw(batch, grid.getCellSize());
		}
		EffectManager.draw(batch);
		if (mGameState.getShowInstructions()) {
			Renderer.draw(batch, mHand2Reg,
					mGameState.getInstructionBouncerX() - 26,
					mGameState.getInstructionBouncerY() - 23);
		}
	}

	boolean pause = false;
	
	@Override
	public void render(float dt) {
		Rectangle vp = gameViewport();
		// Logic gets the viewport extended 200 units at the low-y edge, wider than the area that
		// is drawn.
		vp.height += 200;
		vp.y -= 200;
		logic(dt, vp);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		float scrW = Gdx.graphics.getWidth();
		float scrH = Gdx.graphics.getHeight();
		// Rebuilt from scratch every frame, so after these two steps batch coordinates are the
		// 480x800 ideal space for the current window size.
		mProjStack.reset();
		mProjStack.mulTop(screenToNdc(scrW, scrH));
		mProjStack.mulTop(idealToRealScreen(scrW, scrH));
		mBatch.begin();
		drawBackground();
		EffectManager.getInstance().drawBathBubbles(mBatch);
		// Game-space drawing sits between push and pop so the background and foreground stay in
		// ideal space.
		mProjStack.push();
		mProjStack.mulTop(gameToIdealScreen());
		drawGame(mBatch, gameViewport());
		// The warning line appears once the lowest bubble is closer than 250 units, drawn 17 units
		// beyond the rules' warning distance from the cannon.
		if (mGameRules.distToLowestBub() < 250) {
			mBatch.setColor(1, 1, 1, 1);
			RenderUtils.rect(mBatch, mWarningLine, 0, mGameState.cannon()
					.getPosY()
					- NormalGameRules.DIST_TO_WARNING_LINE + 17, 0, 0);
		}
		
		mProjStack.pop();
		drawForeground();
		EffectManager.drawBackground(mBatch);
		EffectManager.getInstance().drawComboParticles(mBatch);
		mProjStack.push();
		mProjStack.mulTop(gameToIdealScreen());
		EffectManager.getInstance().drawBolts(mBatch);
		EffectManager.getInstance().drawActors(mBatch);
		mProjStack.pop();
		// Layer particles use mirrored ideal coordinates; no pop is needed because the stack is
		// reset next frame.
		mProjStack.mulTop(flippedIdealToIdeal());
		EffectManager.getInstance().drawLayerParticles(mBatch);
		mBatch.end();
		// The stage draws after the batch ends, using its own viewport, so the HUD and popups sit
		// over the game.
		stage.act(dt);
		stage.getViewport().apply();
		stage.draw();
		mFrameCounter++;
		if (PRINT_DEV_INFO) {
			// The dev overlay uses a plain pixel projection; the reset at the start of the next
			// frame restores the game projection.
			mBatch.getProjectionMatrix().setToOrtho(0, Gdx.graphics.getWidth(),
					0, Gdx.graphics.getHeight(), 0, 1);
			mBatch.begin();
			mFont.draw(mBatch, "FPS: " + mFps + " progress: " + (int) (mGameRules.getProgress()*100.0f), 10, 100);
			mBatch.end();
		}
		// Once more than one second of dt has built up, the frame count becomes mFps and counting
		// restarts.
		mSecCountdown -= dt;
		if (mSecCountdown < 0) {
			mFps = mFrameCounter;
			mSecCountdown = 1;
			mFrameCounter = 0;
		}
		
		mTimer += dt;
	}

	@Override
	public void resize(int width, int height) {
		// Only the stage tracks the window size; the game projections are recomputed every frame
		// from the current size.
		stage.updateViewport(width, height);
	}

	@Override
	public void dispose() {
		Analytics.leaveLevel();
		// Unregisters this screen's rules from the global BoostManager before the resources owned
		// here are released.
		BoostManager.setListener(null);
		mBatch.dispose();
		stage.dispose();
		popupNav.getDisplayer().dispose();
		mForegroundTexture.dispose();
		mBackgroundTexture.dispose();
		mWarningLine.dispose();
		mFont.dispose();
		
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// Game input is active only while this screen is shown.
		Gdx.input.setInputProcessor(mGameInput);
	}

	@Override
	public void hide() {
	}

	// Maps raw screen touches into game coordinates before passing them on.
	public class GameTouchAdapter extends InputAdapter {
		private TouchListener mListener;

		public GameTouchAdapter(TouchListener listener) {
			mListener = listener;
		}

		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			// Pointer and button are ignored; each event maps the pixel through the current
			// inverse matrix before reaching the touch listener.
			Matrix4 mat = realScreenToGame();
			Vector3 vec = new Vector3(x, y, 0);
			vec.mul(mat);
			return mListener.touchDown(vec.x, vec.y);
		}

		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			Matrix4 mat = realScreenToGame();
			Vector3 vec = new Vector3(x, y, 0);
			vec.mul(mat);
			return mListener.touchDragged(vec.x, vec.y);
		}

		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			Matrix4 mat = realScreenToGame();
			Vector3 vec = new Vector3(x, y, 0);
			vec.mul(mat);
			return mListener.touchUp(vec.x, vec.y);
		}
	}

	private void openPauseMenu() {
		// Set before the popup opens so logic halts at once; the popup's hide action clears it.
		pause = true;
		popupNav.open(new PauseLayer());
	}

	/**
	 * Base coin reward per star count: 1 gives 8, 2 gives 10, 3 gives 15, and any other value
	 * gives 0.
	 */
	private static int starsToScore(int stars) {
		int score = 0;
		switch (stars) {
		case 1:
			score = 8;
			break;
		case 2:
			score = 10;
			break;
		case 3:
			score = 15;
			break;
		}
		return score;
	}

	@Override
	public void onVictory(int score, int shotsUsed, int stars) {
		gameCounter++;
		World w = WorldManager.findWorldContaining(mLevelId);
		if (w != null) {
			int levelIndex = w.getLevelIndexById(mLevelId);
			int rewardMul = 1;
			// Each earlier victory on the level quarters the reward. With 3 stars, the first win
			// pays 15, the second 15 * 0.25 = 3.75, truncated to 3, and the third 0.9375,
			// truncated to 0.
			float rewardFactor = (float)Math.pow(0.25, ProgressManager.getLevelVictories(w.id, levelIndex));
			int rewardBase = (int)(starsToScore(stars) * rewardFactor);
			CommodityManager.addCoins(rewardBase * rewardMul);
			// Recorded after the reward, so the victory count read above does not yet include this
			// win.
			ProgressManager.updateLevelProgress(w.id, levelIndex, true, mGameRules.getStars(), mGameRules.getScore());
			popupNav.open(new VictoryLayer());
			ProgressManager.save();
			handleAdsLogic();
		}
	}

	@Override
	public void onFailure(int score, int shotsUsed) {
		gameCounter++;
			
		World w = WorldManager.findWorldContaining(mLevelId);
		if (w != null) {
			int reward = 0;
			// Failure pays nothing; progress is stored with 0 stars and the current score.
			CommodityManager.addCoins(reward);
			ProgressManager.updateLevelProgress(w.id, w.getLevelIndexById(mLevelId), false, 0, mGameRules.getScore());
			popupNav.open(new FailureLayer());
			ProgressManager.save();
			handleAdsLogic();
		}
	}
	
	public void handleAdsLogic(){
		World world = WorldManager.findWorldContaining(mLevelId);
		world.getLevelIndexById(mLevelId);
		// Ads are considered only in worlds with more than 10 levels. The task runs 0.3 s later
		// and reads gameCounter then, showing an interstitial on the first finished round and on
		// every fourth (4, 8, 12 and so on).
		if (world.getLevelNum() >10) {
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				if (gameCounter == 1) {
					Ads.showInterstial(null);
				} else if (gameCounter % 4 == 0 && gameCounter > 0) {
					Ads.showInterstial(null);
				}
			}
		}, 0.3f);
		}
	}

	@Override
	public void onOverviewFinished() {
	}

	@Override
	public void onPopupAction(Popup layer, String action) {
		System.out.println(action);
		// return leaves the level, going to the editor screen in edit mode and to the menu
		// otherwise.
		if (action == "return") {
			Analytics.logEvent("quit_level");
			if (Navigator.getEditMode()) {
				Navigator.setScreen(Editor.getScreen());
			} else {
				Navigator.setScreen(new MenuScreen());
			}
		}
		if (action == "help") {
			Analytics.logEvent("opened_ingame_help");
		}
		if (action == "hide") {
			// Closes the top popup and resumes logic.
			popupNav.back();
			pause = false;
		}
		if (action == "retry") {
			retries++;
			if (retries % 3 == 0) {
			}
			// restart also closes all popups and clears pause, so the retry popup goes away.
			restart();
			Analytics.logEvent("restarted_level",	"shotsRem",	String.valueOf(mGameRules.getShotsRemaining()));
		}
		if (action == "next") {

			World world = WorldManager.findWorldContaining(mLevelId);
		
			int idx = world.getLevelIndexById(mLevelId);
			// At the world's last level, e.g. idx 19 of 20, the completion screen opens; otherwise
			// the next level loads in place.
			if (idx + 1 >= world.getLevelNum()) {
				Navigator.setScreen(new CompletionScreen());
			} else if (idx + 1 < world.getLevelNum()) {
				changeLevel(world.getLevelInfoByIndex(idx + 1));
			}
		}
	}
	/**
	 * Counts retry actions for this screen instance only.
	 */
	int retries = 0;
	@Override
	public void onSwap() {
		ConfigManager.incSwapNum();
	}

	@Override
	public void onOverlayAction(Overlay overlay, String action) {
		System.out.println(action);
		openPauseMenu();
	}
}
