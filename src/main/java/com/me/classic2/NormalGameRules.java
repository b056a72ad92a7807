package com.me.classic2;

import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.BubbleBase;
import com.me.bubengine.Game;
import com.me.bubengine.GameRules;

public class NormalGameRules implements GameRules, BoostManager.Listener {
	public static float DIST_TO_WARNING_LINE = 150;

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

	public NormalGameRules(Game game, boolean arcade) {
	}

	public void restart(LevelData data) {
	}

	public void setStatsListener(StatsListener listener) {
	}

	public void setStateListener(StateListener listener) {
	}

	public void updateStatsListener() {
	}

	public int getShotsRemaining() { return 0; }
	public int getScore() { return 0; }
	public int getStars() { return 0; }
	public float getProgress() { return 0; }
	public float distToLowestBub() { return 0; }
	public Piggy piggy() { return null; }

	@Override public boolean onBorderCollision() { return false; }
	@Override public void onBounce(BubbleBase bub) { }
	@Override public void onPop(int count) { }
	@Override public void onFall(int count) { }
	@Override public void onPark(int popCount) { }
	@Override public boolean showAimLine() { return false; }
	@Override public void onShot(BubbleBase bub) { }
	@Override public void onLogic(float dt, Rectangle visibleArea) { }
	@Override public Game.State gameState() { return Game.State.ONGOING; }
	@Override public boolean onCollision(BubbleBase shotBub, BubbleBase hitBub, int parkI, int parkJ) { return false; }
	@Override public void onBoostActivated(String id) { }
}
