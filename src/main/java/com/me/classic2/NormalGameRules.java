package com.me.classic2;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.me.bubengine.AimLine;
import com.me.bubengine.BubbleBase;
import com.me.bubengine.Cannon;
import com.me.bubengine.CvarManager;
import com.me.bubengine.Game;
import com.me.bubengine.GameRules;
import com.me.bubengine.Grid;
import com.me.bubengine.LineMover;
import com.me.bubengine.TouchInput;
import com.me.bubengine.Util;
import com.me.classic2.bubs.Bubble;
import com.me.classic2.bubs.BubbleFactory;
import com.me.classic2.bubs.NormalBubble;
import com.me.classic2.effects.EffectManager;

/**
 * The rules of one round: builds the board from LevelData, turns touches into shots,
 * counts shots and score, and decides the win or the loss once a shot has settled.
 */
public class NormalGameRules implements GameRules, BoostManager.Listener {
	public static float DIST_TO_WARNING_LINE = CvarManager.map().getFloat("dist_to_warning_line", 150.0f);

	private static final int SHOTS_PER_ROW = CvarManager.map().getInt("shots", 12);
	private static final boolean ALLOW_SWAPS = CvarManager.map().getBool("allow_swaps", false);

	private static final float GAME_WIDTH = 430;         // width of GameScreen's game view
	private static final float MIN_CANNON_Y = 700 - 120; // GameScreen's view height minus its camera offset: roof at the top
	private static final float CANNON_DIST = 300;        // from the lowest bubble at the start
	private static final float CANNON_RISE_SPEED = 200;
	private static final float CANNON_LEN = 40;
	private static final float CANNON_AIM_RANGE = 150;
	private static final float SPARE_X = -70;
	private static final float SPARE_Y = 35;
	private static final float BUB_MOVE_SPEED = 600;
	private static final int POP_SCORE = 10;
	private static final int FALL_SCORE = 20;

	public interface StateListener {
		void onVictory(int score, int shotsUsed, int stars);
		void onFailure(int score, int shotsUsed);
		void onOverviewFinished();
		void onSwap();
	}

	public interface StatsListener {
		void onShotsUpdate(int shotsRem, float totalProgress, float progressToNextStar, boolean instant);
		void onRate(int cat);
		void onScoreUpdate(int score);
		void onCombo(int count);
	}

	private final Game mGame;
	private final boolean mArcade;
	private LevelData mData;
	private StatsListener mStatsListener;
	private StateListener mStateListener;
	private Meter mMeter;
	private Piggy mPiggy;
	private Game.State mState;
	private int mShotsRemaining;
	private int mScore;
	private boolean mSwapTouch;
	private float mLastParkX, mLastParkY;

	public NormalGameRules(Game game, boolean arcade) {
		mGame = game;
		mArcade = arcade;
	}

	public void restart(LevelData data) {
		mData = data;
		mGame.restart(true, data.colNum, data.rowNum, GAME_WIDTH / data.colNum, false);
		Grid grid = mGame.grid();
		for (int j = 0; j < data.rowNum; j++) {
			for (int i = 0; i < grid.getLogicColNum(j); i++) {
				String name = data.at(i, j);
				if (name != null) {
					mGame.addBoardBub(BubbleFactory.create(Bubble.Type.valueOf(name), 0, 0), i, j, false);
				}
			}
		}

		AimLine aimLine = new AimLine(0.8f, 1500, 20, 1);
		aimLine.setMaxBounces(1);
		mGame.setAimLine(aimLine);
		mGame.aimlineAlwaysOn = false;

		Cannon cannon = new Cannon(grid.getWidth() / 2, cannonRestY(),
				new LineMover(BUB_MOVE_SPEED, SPARE_X, SPARE_Y, 0, -CANNON_LEN),
				new LineMover(BUB_MOVE_SPEED, SPARE_X - 60, SPARE_Y + 60, SPARE_X, SPARE_Y)) {
			@Override
			public BubbleBase getNewBub() {
				return newBub();
			}
		};
		cannon.setAimRange(CANNON_AIM_RANGE).setLen(CANNON_LEN);
		cannon.setCurrBub(data.firstBub != null ? BubbleFactory.create(Bubble.Type.valueOf(data.firstBub), 0, 0) : newBub());
		cannon.setSpareBub(data.spareBub != null ? BubbleFactory.create(Bubble.Type.valueOf(data.spareBub), 0, 0) : newBub());
		mGame.setCannon(cannon);

		mShotsRemaining = data.shots;
		mScore = 0;
		mMeter = new Meter(data.starMeterStops);
		mPiggy = new Piggy();
		mState = Game.State.ONGOING;
		mSwapTouch = false;
	}

	public void setStatsListener(StatsListener listener) {
		mStatsListener = listener;
	}

	public void setStateListener(StateListener listener) {
		mStateListener = listener;
	}

	public void updateStatsListener() {
		if (mStatsListener != null) {
			mStatsListener.onScoreUpdate(mScore);
			mStatsListener.onShotsUpdate(mShotsRemaining, getProgress(), progressToNextStar(), true);
		}
	}

	public int getShotsRemaining() { return mShotsRemaining; }
	public int getScore() { return mScore; }
	// stars a win earns with the shots remaining now: 1..3
	public int getStars() { return Math.max(1, mMeter.findNearestStop(mShotsRemaining)); }
	public float getProgress() { return mMeter.progress(mShotsRemaining, false); }
	public float distToLowestBub() { return mGame.cannon().getPosY() - mGame.gridProc().getLowestBubY(); }
	public Piggy piggy() { return mPiggy; }

	private float progressToNextStar() {
		float stops = getProgress() * (mData.starMeterStops.length - 1);
		return stops - (float) Math.floor(stops);
	}

	// a shootable colour still on the board, any if none is
	private BubbleBase newBub() {
		Array<Bubble.Type> types = new Array<Bubble.Type>();
		for (Bubble.Type type : Bubble.Type.values()) {
			if (type.isShootable() && mGame.grid().getBubCount(NormalBubble.typeToGroup(type)) > 0) {
				types.add(type);
			}
		}
		if (types.size == 0) {
			for (Bubble.Type type : Bubble.Type.values()) {
				if (type.isShootable()) types.add(type);
			}
		}
		return BubbleFactory.create(types.get(Util.randi(types.size - 1)), 0, 0);
	}

	private void addScore(int points) {
		mScore += points;
		if (mStatsListener != null) mStatsListener.onScoreUpdate(mScore);
	}

	private void handleInput() {
		TouchInput input = mGame.touchInput();
		Cannon cannon = mGame.cannon();
		if (input.justTouched()) {
			BubbleBase spare = cannon.getSpareBub();
			float r = mGame.grid().getCellSize();
			mSwapTouch = ALLOW_SWAPS && spare != null
					&& Util.squaredDist(input.lastTouchX(), input.lastTouchY(), spare.posX, spare.posY) < r * r;
			if (mSwapTouch) {
				cannon.swapBubs();
				if (mStateListener != null) mStateListener.onSwap();
			}
		}
		if (mSwapTouch) return;
		if (input.touching()) {
			cannon.setAimDest(input.lastTouchX(), input.lastTouchY());
		} else if (input.justReleased() && mGame.canShoot() && mShotsRemaining > 0 && !cannon.targetOutOfRange()) {
			mGame.shoot();
		}
	}

	// CANNON_DIST below the lowest bubble, but not above MIN_CANNON_Y
	private float cannonRestY() {
		return Math.max(mGame.gridProc().getLowestBubY() + CANNON_DIST, MIN_CANNON_Y);
	}

	// the cannon follows the lowest bubble up, never down
	private void raiseCannon(float dt) {
		Cannon cannon = mGame.cannon();
		float y = cannonRestY();
		if (cannon.getPosY() > y) {
			cannon.setPosY(Math.max(y, cannon.getPosY() - CANNON_RISE_SPEED * dt));
		}
	}

	// arcade: the board moves down and new rows come in at the roof; two rows, so that
	// the long and short rows of the symmetric grid keep their places
	private void shiftBoard() {
		Grid grid = mGame.grid();
		grid.shiftRowDown(2);
		float rise = grid.toWy(2) - grid.toWy(0); // the new rows slide in from above with the rest
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < grid.getLogicColNum(j); i++) {
				mGame.addBoardBub(newBub(), i, j, false).posY -= rise;
			}
		}
	}

	private void end(Game.State state) {
		mState = state;
		mGame.shootingEnabled = false;
		mGame.inputEnabled = false;
		int shotsUsed = mData.shots - mShotsRemaining;
		if (mStateListener != null) {
			if (state == Game.State.WON) {
				mStateListener.onVictory(mScore, shotsUsed, getStars());
			} else {
				mStateListener.onFailure(mScore, shotsUsed);
			}
		}
	}

	private void onShotSettled() {
		if (mGame.grid().getBubCount() == 0) {
			end(Game.State.WON);
			return;
		}
		if (mArcade && (mData.shots - mShotsRemaining) % SHOTS_PER_ROW == 0) {
			shiftBoard();
		}
		if (mShotsRemaining <= 0 || distToLowestBub() < DIST_TO_WARNING_LINE) {
			end(Game.State.LOST);
		}
	}

	@Override public boolean onBorderCollision() { return false; }
	@Override public void onBounce(BubbleBase bub) { }

	@Override
	public void onPop(int count) {
		addScore(count * POP_SCORE);
		EffectManager.getInstance().spawnScoreParticle(count * POP_SCORE, mLastParkX, mLastParkY);
	}

	@Override
	public void onFall(int count) {
		addScore(count * FALL_SCORE);
		EffectManager.getInstance().spawnComboParticle("x" + count, mLastParkX, mLastParkY);
		if (mStatsListener != null) mStatsListener.onCombo(count);
	}

	@Override public void onPark(int popCount) { }
	@Override public boolean showAimLine() { return BoostManager.aimBoostActive(); }

	@Override
	public void onShot(BubbleBase bub) {
		mShotsRemaining--;
		if (mStatsListener != null) {
			mStatsListener.onShotsUpdate(mShotsRemaining, getProgress(), progressToNextStar(), false);
		}
	}

	@Override
	public void onLogic(float dt, Rectangle visibleArea) {
		if (mState == Game.State.ONGOING && mGame.justFinishedShot()) {
			onShotSettled();
		}
		raiseCannon(dt);
		if (mGame.inputEnabled) {
			handleInput();
		}
		mPiggy.logic(dt);
	}

	@Override public Game.State gameState() { return mState; }

	// hitBub is null when the shot reached the roof
	@Override
	public boolean onCollision(BubbleBase shotBub, BubbleBase hitBub, int parkI, int parkJ) {
		mLastParkX = shotBub.posX;
		mLastParkY = shotBub.posY;
		for (int k = 0; k < 6; k++) {
			BubbleBase neighbor = mGame.grid().getNeighbor(parkI, parkJ, k);
			if (neighbor != null) neighbor.onNeighborPark(shotBub);
		}
		mGame.gridProc().park(parkI, parkJ, shotBub);
		return true;
	}

	@Override
	public void onBoostActivated(String id) {
		if (id.equals("aimline")) mGame.aimlineAlwaysOn = true;
	}
}
