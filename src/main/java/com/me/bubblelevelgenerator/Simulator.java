/*
 * Searches for the best shot in a bubble-shooter grid by simulating it. Aim directions are
 * precomputed as a fan of rays from a fixed shooter point. findBestPath traces every ray on the
 * live grid and plays each distinct landing cell on a pooled scratch copy through testMove.
 * testMove looks one level further ahead for each further queued bubble and keeps the highest
 * total score. Subclasses supply scoring and game rules through the abstract hooks, which park,
 * popLump and removeFloaters call while placing, popping and dropping cells.
 */
package com.me.bubblelevelgenerator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.me.bubengine.Flood;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.Group;
import com.me.bubengine.Util;

public abstract class Simulator implements RayTracer.HitHandler {

	/**
	 * Fill colors indexed by cell type minus one, so render can show types 1 to 7.
	 */
	private static Color[] COLORS = { new Color(1, 0, 0, 1), new Color(0, 1, 0, 1), new Color(0, 0, 1, 1),
			new Color(0, 1, 1, 1), new Color(1, 0, 1, 1), new Color(1, 1, 0, 1), new Color(1, 1, 1, 1) };

	/**
	 * The simulator's own copy of the starting grid (see the constructor); moves played with doIt
	 * change only this copy.
	 */
	GridMatrix<Integer> mGrid;
	RayTracer mRayTracer;
	/**
	 * Scratch grids shaped like the starting grid; each search level takes its own, so nested
	 * testMove calls never share a copy.
	 */
	Pool<GridMatrix<Integer>> mGridPool;
	/**
	 * Arrays of resolution hit records, one per aim direction, reused across searches.
	 */
	Pool<RayTracer.HitInfo[]> mHitInfosPool;

	/**
	 * Queue of upcoming bubble types: index 0 is the one about to be shot, and the queue's size
	 * sets the lookahead depth.
	 */
	private Array<Integer> mBubs = new Array<Integer>();
	private float mRange;
	private int mResolution;
	private int mMaxRefs;

	private Flood<Integer> mFlood;
	/**
	 * Unit aim vectors, one pair per direction index, shared by every raytrace loop.
	 */
	private float[] mDirXs;
	private float[] mDirYs;
	private float mShooterPosX;
	private float mShooterPosY;

	public Simulator(final ShapeRenderer rend, final Color[] colors, GridMatrix<Integer> grid, float range,
			final int resolution, int maxRefs) {

		mGrid = grid;
		mRange = range;
		mResolution = resolution;
		mMaxRefs = maxRefs;

		// Pool prealocation
		mGridPool = new Pool<GridMatrix<Integer>>() {
			@Override
			protected GridMatrix<Integer> newObject() {
				return new GridMatrix<Integer>(grid.symmetric, grid.colNum, grid.rowNum, grid.cellSize);
			}
		};

		mHitInfosPool = new Pool<RayTracer.HitInfo[]>() {
			@Override
			protected RayTracer.HitInfo[] newObject() {
				RayTracer.HitInfo[] hitInfos = new RayTracer.HitInfo[resolution];
				for (int i = 0; i < resolution; i++)
					hitInfos[i] = new RayTracer.HitInfo();
				return hitInfos;
			}
		};

		// Copy grid
		mGrid = new GridMatrix<Integer>(grid.symmetric, grid.colNum, grid.rowNum, grid.cellSize);
		// Replaces the reference taken above with a cell-by-cell copy, so simulated moves never
		// change the caller's grid.
		copy(mGrid, grid);

		mRayTracer = new RayTracer(rend, colors);
		mFlood = new Flood<Integer>(grid.colNum, grid.rowNum);

		// Precalculate aim direction vectors
		mDirXs = new float[resolution];
		mDirYs = new float[resolution];
		for (int i = 0; i < resolution; i++) {
			// Spreads resolution angles evenly across mRange, centred on -PI/2, which is direction
			// (0,-1). For example, range PI/2 and resolution 3 give -3PI/4, -PI/2 and -PI/4.
			float ang = -(float)Math.PI/2 - mRange / 2.0f + mRange / (resolution - 1) * i;
			mDirXs[i] = Util.cosf(ang);
			mDirYs[i] = Util.sinf(ang);
		}

		// Two bubbles are queued, so findBestPath looks one shot ahead.
		mBubs.add(getNewBub());
		mBubs.add(getNewBub());

		mShooterPosX = mGrid.getWidth() / 2.0f;
		mShooterPosY = mGrid.getHeight() - 200f;
	}

	int getNewBub() // Picks the type of a randomly chosen occupied cell
	{
		int j, type = 0;
		// Retries up to 1000 random cells. If every sample is empty the result is 0, and render
		// skips drawing a type-0 shooter bubble.
		for (int n = 0; n < 1000 && type == 0; ++n) {
			j = Util.randi(mGrid.rowNum - 1);
			type = mGrid.at(Util.randi(mGrid.getLogicColNum(j) - 1), j);
		}
		return type;
	}

	/**
	 * Counts occupied cells, scanning only the logical column count of each row.
	 */
	int countBubs() {
		int count = 0;
		for (int j = 0; j < mGrid.rowNum; j++) {
			for (int i = 0; i < mGrid.getLogicColNum(j); i++) {
				int type = mGrid.at(i, j);
				if (type != 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Copies every stored column of each row, not just the logical ones. Both grids must share the
	 * same shape, which grids from mGridPool do.
	 */
	private static void copy(GridMatrix<Integer> out, GridMatrix<Integer> in) {
		for (int j = 0; j < out.rowNum; j++) {
			for (int i = 0; i < out.colNum; i++) {
				out.set(i, j, in.at(i, j));
			}
		}
	}

	/**
	 * Drops every occupied cell not connected through occupied cells to row 0, calling onFall
	 * before clearing each one, and returns how many fell.
	 */
	public int removeFloaters(GridMatrix<Integer> grid) {
		Flood.Rule<Integer> rule = new Flood.Rule<Integer>() {
			@Override
			public boolean job(Integer cell, int i, int j) {
				return (cell != 0);
			}
		};

		int count = 0;

		// Reset once, before the loop, so marks from all the row-0 starts add up to one
		// reachability map.
		mFlood.reset();
		for (int i = 0; i < grid.colNum; i++) {
			mFlood.run(grid, i, 0, false, rule);
		}

		boolean[][] mat = mFlood.getMarkMat();
		for (int j = 0; j < grid.rowNum; j++) {
			for (int i = 0; i < grid.colNum; i++) {
				int type = grid.at(i, j);
				if (!mat[i][j] && type != 0) {
					onFall(grid, i, j, type);
					grid.set(i, j, 0);
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Tests the six hex neighbours of (i,j) for flood marks. Even rows take their upper and lower
	 * neighbours at columns i-1 and i; odd rows take them at i and i+1.
	 */
	private boolean floodCellHasMarkedNeighbors(Flood flood, int i, int j) {
		if (j % 2 == 0) {
			return (flood.getMarkerAt(i - 1, j - 1) || flood.getMarkerAt(i, j - 1) || flood.getMarkerAt(i - 1, j)
					|| flood.getMarkerAt(i + 1, j) || flood.getMarkerAt(i - 1, j + 1) || flood.getMarkerAt(i, j + 1));
		} else {
			return (flood.getMarkerAt(i, j - 1) || flood.getMarkerAt(i + 1, j - 1) || flood.getMarkerAt(i - 1, j)
					|| flood.getMarkerAt(i + 1, j) || flood.getMarkerAt(i, j + 1) || flood.getMarkerAt(i + 1, j + 1));
		}
	}

	/**
	 * Pops the connected same-group lump around (i0,j0) when it holds at least three cells, then
	 * drops any cells left hanging. Returns the flood count plus the fallen count.
	 */
	public int popLump(final GridMatrix<Integer> grid, int i0, int j0) {
		final Group origGroup = getGroup(grid.at(i0, j0));
		if (origGroup == Group.NONE)
			return 0;

		Flood.Rule<Integer> rule = new Flood.Rule<Integer>() {
			@Override
			public boolean job(Integer cell, int i, int j) {
				return (getGroup(cell) == origGroup);
			}
		};

		Flood.Processor<Integer> proc = new Flood.Processor<Integer>() {
			@Override
			public void job(Integer cell, int i, int j) {
				grid.set(i, j, 0);
				onPop(grid, i, j, cell);
			}
		};

		// Marks the lump and returns its size; cells are cleared in the scan below.
		int count = mFlood.run(grid, i0, j0, true, rule, null);

		if (count > 2) {
			boolean[][] mat = mFlood.getMarkMat();
			for (int j = 0; j < grid.rowNum; j++) {
				for (int i = 0; i < grid.colNum; i++) {
					Integer type = grid.at(i, j);
					if (mat[i][j]) {
						onPop(grid, i, j, type);
						grid.set(i, j, 0);
					} else if (type != null && type != 0) {
						for (int k = 0; k < 6; k++) {
							int ni = GridMatrix.getNeighborI(i, j, k);
							int nj = GridMatrix.getNeighborJ(i, j, k);
							Integer neigh = grid.at(ni, nj);

							if (mFlood.getMarkerAt(ni, nj)) {
								onNeighborPop(grid, i, j, type, ni, nj, neigh);
							}
						}
					}
				}
			}

			// Must run after the pop scan, because removeFloaters resets the flood marks that the
			// scan reads.
			count += removeFloaters(grid);
		}

		return count;
	}

	/**
	 * Places type at (i,j), tells each occupied neighbour through onNeighborPark, then resolves
	 * pops starting from the new cell.
	 */
	public int park(GridMatrix<Integer> grid, int i, int j, int type) {
		grid.set(i, j, type);

		for (int k = 0; k < 6; k++) {
			int ni = GridMatrix.getNeighborI(i, j, k);
			int nj = GridMatrix.getNeighborJ(i, j, k);
			Integer neigh = grid.at(ni, nj);
			if (neigh != null && neigh != 0) {
				onNeighborPark(grid, ni, nj, neigh, i, j, type);
			}
		}

		return popLump(grid, i, j);
	}

	/**
	 * Plays the bubble that sits depth places from the end of the queue, changing grid in place,
	 * and returns its score plus the best score reachable with the remaining bubbles. With two
	 * queued bubbles, depth 1 shoots bubs[0], then depth 0 shoots bubs[1] on each resulting grid.
	 */
	public int testMove(GridMatrix<Integer> grid, RayTracer.HitInfo hitInfo, Array<Integer> bubs, int depth) {
		int bub = bubs.get(bubs.size - 1 - depth);

		int score = makeMove(grid, hitInfo, bub);

		// A negative score ends the lookahead for this branch.
		if (score >= 0 && depth != 0) {
			RayTracer.HitInfo[] hitInfos = mHitInfosPool.obtain();

			for (int i = 0; i < mResolution; i++) {
				mRayTracer
						.raytrace(hitInfos[i], this, grid, mShooterPosX, mShooterPosY, mDirXs[i], mDirYs[i], mMaxRefs, false);
			}

			int bestParkScore = Integer.MIN_VALUE;
			int lastParkI = -1;
			int lastParkJ = -1;

			GridMatrix<Integer> temp = mGridPool.obtain();

			for (RayTracer.HitInfo info : hitInfos) {
				// Only consecutive rays that land on the same cell are merged: rays parking at A,
				// A, B, A evaluate A, B, A. Misses between hits don't reset the comparison.
				if (info.hit && (info.parkI != lastParkI || info.parkJ != lastParkJ)) {
					// temp is refilled from the post-move grid for each candidate, because the
					// recursive call changes it.
					copy(temp, grid);
					int subscore = testMove(temp, info, bubs, depth - 1);
					if (score + subscore > bestParkScore) {
						bestParkScore = score + subscore;
					}
					lastParkI = info.parkI;
					lastParkJ = info.parkJ;
				}
			}

			mHitInfosPool.free(hitInfos);
			mGridPool.free(temp);

			if (bestParkScore != Integer.MIN_VALUE) score = bestParkScore;	// no follow-up hit: the move's own score
		}

		return score;
	}

	private static class Move {
		public int i = -1;
		public int j = -1;
		public int score = -1;
	};

	/**
	 * Fills move with the best landing cell and score over all rays. When doIt is set, it also
	 * plays the current bubble on mGrid along the winning ray. Returns whether any ray hit; on a
	 * tie the earlier ray wins.
	 */
	public boolean findBestPath(Move move, boolean doIt) {
		RayTracer.HitInfo[] hitInfos = mHitInfosPool.obtain();

		for (int i = 0; i < mResolution; i++) {
			mRayTracer.raytrace(hitInfos[i], this, mGrid, mShooterPosX, mShooterPosY, mDirXs[i], mDirYs[i], mMaxRefs, false);
		}

		int lastParkI = -1;
		int lastParkJ = -1;
		int bestParkI = -1;
		int bestParkJ = -1;
		int bestParkScore = -10000;
		int bestHitIndex = -1;

		GridMatrix<Integer> temp = mGridPool.obtain();

		int hitCounter = 0;

		for (int idx = 0; idx < hitInfos.length; idx++) {
			RayTracer.HitInfo info = hitInfos[idx];
			if (info.hit && (info.parkI != lastParkI || info.parkJ != lastParkJ)) {
				hitCounter++;

				copy(temp, mGrid);
				// A depth of mBubs.size-1 makes the first shot use mBubs[0].
				int score = testMove(temp, info, mBubs, mBubs.size - 1);
				if (score > bestParkScore) {
					bestParkI = info.parkI;
					bestParkJ = info.parkJ;
					bestParkScore = score;
					bestHitIndex = idx;
				}
				lastParkI = info.parkI;
				lastParkJ = info.parkJ;
			}
		}

		if (doIt && hitCounter > 0) {
			makeMove(mGrid, hitInfos[bestHitIndex], mBubs.get(0));
		}

		move.i = bestParkI;
		move.j = bestParkJ;
		move.score = bestParkScore;

		mGridPool.free(temp);
		mHitInfosPool.free(hitInfos);

		return (hitCounter > 0);
	}

	/**
	 * On success the queue shifts: a new random bubble is appended and the one just shot, at index
	 * 0, is dropped. Otherwise the queue is left unchanged.
	 */
	public boolean makeBestMove() {
		Move move = new Move();

		boolean foundBestPath = false;

		if (findBestPath(move, true)) {
			mBubs.add(getNewBub());
			mBubs.removeIndex(0);
			foundBestPath = true;
		}

		return foundBestPath;
	}

	/**
	 * Draws every logical cell outline, the occupied cells and the shooter bubble. It then traces
	 * each aim ray with the final flag set and dots the best landing cell without playing the
	 * move.
	 */
	public void render(ShapeRenderer rend) {
		rend.setColor(new Color(0.1f, 0.1f, 0.1f, 1f));
		rend.begin(ShapeType.Line);
		for (int j = 0; j < mGrid.rowNum; j++) {
			for (int i = 0; i < mGrid.getLogicColNum(j); i++) {
				rend.circle(mGrid.toWx(i, j), mGrid.toWy(j), mGrid.cellSize / 2f);
			}
		}
		rend.end();
		rend.begin(ShapeType.Filled);
		for (int j = 0; j < mGrid.rowNum; j++) {
			for (int i = 0; i < mGrid.getLogicColNum(j); i++) {
				if (mGrid.at(i, j) > 0) {
					rend.setColor(COLORS[mGrid.at(i, j) - 1]);
					rend.circle(mGrid.toWx(i, j), mGrid.toWy(j), mGrid.cellSize / 2f);
				}
			}
		}
		if (mBubs.get(0) > 0) {
			rend.setColor(COLORS[mBubs.get(0) - 1]);
			rend.circle(mShooterPosX, mShooterPosY, mGrid.cellSize / 2f);
		}
		rend.end();

		RayTracer.HitInfo hitInfo = new RayTracer.HitInfo();
		for (int i = 0; i < mResolution; i++) {
			mRayTracer.raytrace(hitInfo, this, mGrid, mShooterPosX, mShooterPosY, mDirXs[i], mDirYs[i], mMaxRefs, true);
		}

		Move move = new Move();

		if (findBestPath(move, false)) {
			rend.begin(ShapeType.Filled);
			rend.circle(mGrid.toWx(move.i, move.j), mGrid.toWy(move.j), 5f);
			rend.end();
		}
	}

	/**
	 * Cells whose groups match pop together; a Group.NONE start makes popLump return 0 at once.
	 */
	public abstract Group getGroup(int type);

	@Override
	public abstract boolean onCollision(int i, int j, int type);

	/**
	 * Scores one shot; a negative result cuts off the lookahead in testMove.
	 */
	public abstract int makeMove(GridMatrix<Integer> grid, RayTracer.HitInfo hitInfo, int bub);

	/**
	 * onFall and onPop are called while the cell still holds type, just before it is set to 0.
	 */
	public abstract void onFall(GridMatrix<Integer> grid, int i, int j, int type);

	public abstract void onPop(GridMatrix<Integer> grid, int i, int j, int type);

	/**
	 * (i,j) is the surviving cell and (ni,nj) the popped neighbour.
	 */
	public abstract void onNeighborPop(GridMatrix<Integer> grid, int i, int j, int type, int ni, int nj, int neigh);

	/**
	 * (i,j) is the newly parked cell, already set, and (ni,nj) an occupied neighbour.
	 */
	public abstract void onNeighborPark(GridMatrix<Integer> grid, int ni, int nj, int neigh, int i, int j, int type);

};
