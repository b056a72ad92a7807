// Stand-in for the external bubble bot that com.me.bubengine.editor.Simulator starts (cvar bot_path).
// Started as: bubblebot <SimSettings JSON>, reads the level's LevelData JSON from stdin and prints one JSON
// object with the SimResults fields. It plays the level settings.reps times with the project's own player,
// com.me.bubblelevelgenerator.Simulator (rays through RayTracer, park, pop, floaters, one shot of look-ahead).
// Its model of the game: the cannon sits START_DIST below the level's lowest bubble and does not scroll; a game
// is won when the board is cleared and lost when a bubble stays past the warning line (settings.distToWarningLine
// above the cannon) or after settings.maxShots shots. Each shot the player takes its best shot with the chance
// of its skill (drawn per game from skillMean, skillDev), else a random one. Score: 10 a popped bubble, 20 a
// fallen one. Rainbow bubbles take the colour of a shot parked next to them, foam that of a neighbour's pop.
// sigSteepness and allowSwaps are not used; firstBub and spareBub are not used (random bubbles).
package com.me.bubblelevelgenerator;

import com.badlogic.gdx.utils.Json;
import com.me.bubengine.Flood;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.Group;
import com.me.bubengine.Util;
import com.me.bubengine.editor.SimSettings;
import com.me.classic2.LevelData;
import com.me.classic2.bubs.Bubble;
import com.me.classic2.bubs.DuckBubble;
import com.me.classic2.bubs.NormalBubble;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.stream.IntStream;

public class BubbleBot extends Simulator {
	private static final float GAME_WIDTH = 480;	// the game's ideal screen width (GameScreen)
	private static final float START_DIST = 400;	// cannon to the lowest bubble at the start (a warning line shows from 250)
	private static final float SHOOTER_TO_BOTTOM = 200;	// where Simulator puts the shooter
	private static final int MAX_REFS = 2;

	private final float mWarningY;
	private boolean mSloppy;
	private int mPops, mFalls;
	private boolean mPastLine;
	private int mScore;
	private int mShot;

	public BubbleBot(GridMatrix<Integer> grid, SimSettings settings) {
		super(null, null, grid, settings.range, settings.res, MAX_REFS);
		mWarningY = mGrid.getHeight() - SHOOTER_TO_BOTTOM - settings.distToWarningLine;
	}

	private static Group group(int type) {
		if (type <= 0) return Group.NONE;
		Bubble.Type t = Bubble.Type.value(type - 1);
		Group g = NormalBubble.typeToGroup(t);
		return g != Group.NONE ? g : DuckBubble.typeToGroup(t);
	}

	// rainbow takes the colour of a shot parked next to it, foam that of a neighbour's pop (RainbowBubble, FoamBubble)
	private static boolean takesColour(int type) {
		return type == Bubble.Type.RAINBOW.ordinal() + 1 || type == Bubble.Type.FOAM.ordinal() + 1;
	}

	@Override
	int getNewBub() { // The cannon loads a plain bubble of the colour of a randomly chosen coloured cell
		int count = colourCell(-1);
		if (count == 0) return countTakesColour() > 0 ? Util.randi(5) + 1 : 0;	// any colour, for rainbow or foam
		return colourCell(Util.randi(count - 1));
	}

	private int countTakesColour() {
		int count = 0;
		for (int j = 0; j < mGrid.rowNum; j++)
			for (int i = 0; i < mGrid.getLogicColNum(j); i++)
				if (takesColour(mGrid.at(i, j))) count++;
		return count;
	}

	// k < 0: counts the coloured cells; else the plain bubble type of the k-th one's colour.
	private int colourCell(int k) {
		int count = 0;
		for (int j = 0; j < mGrid.rowNum; j++) {
			for (int i = 0; i < mGrid.getLogicColNum(j); i++) {
				Group g = group(mGrid.at(i, j));
				if (g != Group.NONE && count++ == k) return NormalBubble.groupToType(g).ordinal() + 1;
			}
		}
		return count;
	}

	@Override
	public Group getGroup(int type) {
		return group(type);
	}

	@Override
	public boolean onCollision(int i, int j, int type) {
		return true;
	}

	@Override
	public int makeMove(GridMatrix<Integer> grid, RayTracer.HitInfo hitInfo, int bub) {
		mPops = mFalls = 0;
		mShot = bub;
		int score = park(grid, hitInfo.parkI, hitInfo.parkJ, bub);
		mPastLine = grid.at(hitInfo.parkI, hitInfo.parkJ) != 0 && grid.toWy(hitInfo.parkJ) + grid.cellSize / 2 > mWarningY;
		if (mSloppy) return -1 - Util.randi(9998);	// any reachable spot, no look-ahead
		if (mPastLine) return -3;
		return mPops > 0 ? score : score - 3;	// a park that pops nothing: no look-ahead, bigger lumps first
	}

	@Override
	public void onFall(GridMatrix<Integer> grid, int i, int j, int type) {
		mFalls++;
	}

	@Override
	public void onPop(GridMatrix<Integer> grid, int i, int j, int type) {
		mPops++;
	}

	@Override
	public void onNeighborPop(GridMatrix<Integer> grid, int i, int j, int type, int ni, int nj, int neigh) {
		if (type == Bubble.Type.FOAM.ordinal() + 1) grid.set(i, j, mShot);
	}

	@Override
	public void onNeighborPark(GridMatrix<Integer> grid, int ni, int nj, int neigh, int i, int j, int type) {
		if (neigh == Bubble.Type.RAINBOW.ordinal() + 1) grid.set(ni, nj, type);
	}

	/** Plays one game; returns the shots it took to win, or -1 if lost. mScore gets the game's score. */
	public int play(SimSettings settings) {
		Flood<Integer> flood = new Flood<Integer>(mGrid.colNum, mGrid.rowNum);
		for (int i = 0; i < mGrid.colNum; i++) {
			if (flood.run(mGrid, i, 0, false, (cell, ci, cj) -> cell != 0 && group(cell) == Group.NONE && !takesColour(cell)) > 0)
				return -1;	// a colourless bubble held by colourless ones only never goes
		}
		float skill = Util.normRandf(settings.skillMean, settings.skillDev);
		for (int shots = 0; ; shots++) {
			if (countBubs() == 0) return shots;
			if (shots == settings.maxShots || getNewBub() == 0) return -1;	// out of shots, or only colourless left
			mSloppy = Util.randf() >= skill;
			if (makeBestMove()) {
				mScore += mPops * 10 + mFalls * 20;
				if (mPastLine) return -1;
			}
		}
	}

	static GridMatrix<Integer> toGrid(LevelData data) {
		float cellSize = GAME_WIDTH / data.colNum;
		int lowest = 0;
		for (int j = 0; j < data.rowNum; j++)
			for (int i = 0; i < data.colNum; i++)
				if (data.at(i, j) != null) lowest = j;
		float bottom = lowest * GridMatrix.JFACTOR * cellSize + cellSize;
		int rows = (int) Math.ceil((bottom + START_DIST + SHOOTER_TO_BOTTOM) / (GridMatrix.JFACTOR * cellSize));
		GridMatrix<Integer> grid = new GridMatrix<Integer>(true, data.colNum, rows, cellSize);
		grid.fill(0);
		for (int j = 0; j < data.rowNum; j++)
			for (int i = 0; i < grid.getLogicColNum(j); i++)
				if (data.at(i, j) != null) grid.set(i, j, Bubble.Type.valueOf(data.at(i, j)).ordinal() + 1);
		return grid;
	}

	public static void main(String[] args) throws IOException {
		Json json = new Json();
		SimSettings settings = json.fromJson(SimSettings.class, args[0]);
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		System.in.transferTo(in);
		GridMatrix<Integer> grid = toGrid(json.fromJson(LevelData.class, in.toString("US-ASCII")));

		int[] shots = new int[settings.reps], scores = new int[settings.reps];
		IntStream.range(0, settings.reps).parallel().forEach(n -> {
			BubbleBot bot = new BubbleBot(grid, settings);
			shots[n] = bot.play(settings);
			scores[n] = bot.mScore;
		});
		int vicNum = 0, minShots = 0, maxShots = 0;
		double shotSum = 0, shotSq = 0, scoreSum = 0, scoreSq = 0;
		for (int n = 0; n < settings.reps; n++) {
			if (shots[n] < 0) continue;
			minShots = vicNum == 0 ? shots[n] : Math.min(minShots, shots[n]);
			maxShots = Math.max(maxShots, shots[n]);
			vicNum++;
			shotSum += shots[n];
			shotSq += shots[n] * shots[n];
			scoreSum += scores[n];
			scoreSq += (double) scores[n] * scores[n];
		}
		double shotMean = vicNum > 0 ? shotSum / vicNum : 0, scoreMean = vicNum > 0 ? scoreSum / vicNum : 0;
		double shotDev = vicNum > 0 ? Math.sqrt(Math.max(0, shotSq / vicNum - shotMean * shotMean)) : 0;
		double scoreDev = vicNum > 0 ? Math.sqrt(Math.max(0, scoreSq / vicNum - scoreMean * scoreMean)) : 0;
		System.out.println(String.format(Locale.ROOT, "{\"simNum\":%d,\"vicNum\":%d,\"lossNum\":%d,"
				+ "\"minVicShots\":%d,\"maxVicShots\":%d,\"vicShotMean\":%f,\"vicShotStdev\":%f,"
				+ "\"vicGameScoreMean\":%f,\"vicGameScoreStdev\":%f,\"totalVicShots\":%d}",
				settings.reps, vicNum, settings.reps - vicNum, minShots, maxShots, shotMean, shotDev,
				scoreMean, scoreDev, (int) shotSum));
	}
}
