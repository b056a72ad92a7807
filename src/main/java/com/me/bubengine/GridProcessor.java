package com.me.bubengine;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

// Grid processing algorithms.
// This class only defines the algorithms for the grid and the grid matrix
// themselves.
public class GridProcessor {
    /**
     * Runs flood fills over the grid matrix to find lumps to pop and floaters to drop. One Flood
     * instance is reused, so each run overwrites the marks of the previous one.
     */
    private Listener mListener;
    private Grid mGrid;
    private Flood<BubbleBase> mFlood;

    public GridProcessor(Grid grid) {
	mGrid = grid;
	mFlood = new Flood<BubbleBase> (grid.getColNum(), grid.getRowNum());
    }

    public void setListener(Listener listener) {
	mListener = listener;
    }

    public Grid getGrid() {
	return mGrid;
    }

    // If you run a flood going downwards from starty, and mark all
    // visited cells, then any bubble in the lower region that was not 
    // 'visited' is a floater.
    public int removeFloaters(int startRow) {
	// If an empty cell is marked, it is likely that it is just a 
	// pathway to other, actual bubbles.
	Flood.Rule<BubbleBase> filter = new Flood.Rule<BubbleBase> () {
	    public boolean job(BubbleBase bub, int i, int j) {
		return (bub != null && !bub.requestedPop());
	    }
	};

	// Only bubbles whose countFall() is true add to this. Soft-fallers are still removed from the
	// grid.
	int downfloaterCount = 0;

	// Reset once before all the per-column runs below. The mark matrix is read only after every
	// run has finished.
	mFlood.reset();

	// we want to check everything especially if this is a recursive call
	for (int i = 0; i < mGrid.getColNum(); i++) {
	    mFlood.run(mGrid.getMatrixInspector(), i, startRow, false, filter);
	}

	boolean[][] marks = mFlood.getMarkMat();

	for (int j = startRow; j < mGrid.getRowNum(); j++) {
	    for (int i = 0; i < mGrid.getColNum(); i++) {
		// It's possible to have pop-requesting bubbles in the mat
		// as they only get removed from the grid matrix one
		// frame after.
		BubbleBase bub = mGrid.at(i, j);
		// A floater is an occupied, unmarked cell that is not already popping. Popping bubbles are
		// left for their own removal.
		if (!marks[i][j] && 
			bub != null && !bub.requestedPop()) {
		    // falling is set before onFall so the callback sees it. The cell is cleared only
		    // afterwards.
		    bub.falling = true;
		    bub.onFall();
		    mGrid.set(i, j, null);
		    {
			// only hard-fallers count. Soft-fallers implement
			// countFall() to return false
			if (bub.countFall())
			    downfloaterCount++;
		    }
		}
	    }
	}

	// Not notified when only soft-fallers dropped or nothing fell.
	if (downfloaterCount > 0 && mListener != null) 
	    mListener.onFall(downfloaterCount);

	return downfloaterCount;
    }

    public int removeFloaters() {
	return removeFloaters(0);
    }

    // True if any of the six hex neighbors of (i, j) was marked by the
    // last flood.
    private boolean cellHasMarkedNeighbors(int i, int j) {
	// Even and odd rows are offset. Above and below, even rows reach column i-1 and odd rows reach
	// column i+1.
	if (j % 2 == 0) {
	    return 
		mFlood.getMarkerAt(i - 1, j - 1) ||
		mFlood.getMarkerAt(i, j - 1) ||
		mFlood.getMarkerAt(i - 1, j) ||

		mFlood.getMarkerAt(i + 1, j) ||
		mFlood.getMarkerAt(i - 1, j + 1) ||
		mFlood.getMarkerAt(i, j + 1);

	}
	else {
	    return 
		mFlood.getMarkerAt(i, j - 1) ||
		mFlood.getMarkerAt(i + 1, j - 1) ||
		mFlood.getMarkerAt(i - 1, j) ||

		mFlood.getMarkerAt(i + 1, j) ||
		mFlood.getMarkerAt(i, j + 1) ||
		mFlood.getMarkerAt(i + 1, j + 1);
	}
    }

    // Only bubbles sharing at least one group with g count as part
    // of the lump.
    public int popLump(int col, int row, int minAmount, 
	    BubbleBase trigger, GroupSet g) {
	Flood.Rule<BubbleBase> filter = new Flood.Rule<BubbleBase> () {
	    public boolean job(BubbleBase bub, int i, int j) {
		return (bub != null && bub.getGroupSet().isUnionNonEmpty(g));
	    }
	};
	// Floods from (col, row), accepting only cells whose groups overlap g. count is the lump size.
	int count = mFlood.run(mGrid.getMatrixInspector(), 
		col, row, true, filter);

	// Below minAmount nothing is removed and 0 is returned.
	if (count >= minAmount) {
	    // If there is a lump, it MUST contain the bubble being shot 
	    // into.

	    boolean[][] marks = mFlood.getMarkMat();
	    BubbleBase bub;
	    for (int j = 0; j < mGrid.getRowNum(); j++) {
		for (int i = 0; i < mGrid.getColNum(); i++) {
		    bub = mGrid.at(i, j);

		    // The filter rejects null cells, so a marked cell is expected to hold a bubble.
		    if (marks[i][j]) {
			// Step 1. Set to null, then attach to buffer.
			mGrid.set(i, j, null);
			mGrid.attach(bub, i, j);

			// Step 2. Invoke popp animation.
			bub.requestPop();
		    }
		    else if (bub != null && 
			    cellHasMarkedNeighbors(i, j)) {
			// This circle has neighbors which have popped. 
			bub.onNeighborPop(trigger);
		    }
		}
	    }

	    if (mListener != null) 
		mListener.onPop(count);

	    // Also see if any bubbles will fall
	    return count + removeFloaters();
	}
	else 
	    return 0;
    }

    // May have detached bubbles
    public int popLump(int col, int row, int minAmount) {
	// An empty cell pops nothing and runs no flood.
	if (mGrid.at(col, row) == null) {
	    return 0;
	}

	BubbleBase trigger = mGrid.at(col, row);
	GroupSet g = trigger.getGroupSet();

	return popLump(col, row, minAmount, trigger, g);
    }

    public int popLump(float x, float y, int minAmount) {
	return popLump(
		mGrid.toBx(x, y), mGrid.toBy(y), minAmount);
    }

    // Parks bub into states[i, j], and immediately pops any lump of
    // three or more it forms.
    public void park(int i, int j, BubbleBase bub) {
	// The bubble is placed before popLump, so the flood includes it. The minimum of 3 counts the
	// parked bubble itself.
	mGrid.set(i, j, bub);
	bub.onPark();
	int count = popLump(i, j, 3);
	if (mListener != null) 
	    mListener.onPark(count);
    }

    public void park(final int i, final int j, 
	    BubbleBase bub, float popDelay) {
	mGrid.set(i, j, bub);
	bub.onPark();
	// The bubble sits in the grid until the timer fires. popLump then floods whatever occupies (i,
	// j) at that moment, returning 0 if the cell is empty.
	Timer.schedule(new Task () {
	    @Override
	    public void run() {
		int count = popLump(i, j, 3);
		if (mListener != null) 
		    mListener.onPark(count);
	    }
	}, popDelay);
    }

    /**
     * Pops every bubble whose set contains group, then drops floaters from row 0.
     */
    public int pop(Group group) {
	BubbleBase bub;
	int popCount = 0;
	for (int j = 0; j < mGrid.getRowNum(); j++) {
	    for (int i = 0; i < mGrid.getColNum(); i++) {
		bub = mGrid.at(i, j);
		if (bub != null && bub.getGroupSet().contains(group)) {
		    popCount++;

		    // Step 1. Set to null, then attach to buffer.
		    mGrid.set(i, j, null);
		    mGrid.attach(bub, i, j);

		    // Step 2. Invoke popp animation.
		    bub.requestPop();
		}
	    }
	}
	return popCount + removeFloaters();
    }

    // pop state[i, j]. 
    public int pop(int i, int j) {
	// Step 0. store bpop
	BubbleBase bub = mGrid.at(i, j);

	// An empty cell still runs removeFloaters, so the result may be nonzero.
	if (bub != null) {
	    // Step 1. Set to null, then attach to buffer.
	    mGrid.set(i, j, null);
	    mGrid.attach(bub, i, j);

	    // Step 2. Invoke popp animation.
	    bub.requestPop();
	}

	// Step 3. Look for floaters, and animate their dumping.
	return (bub != null ? 1 : 0) + removeFloaters();
    }

    // Same as the normal, non-and version, except that we don't look
    // for floaters.
    public int popAndLeaveFloaters(int i, int j) {
	// Step 0. store bpop
	BubbleBase bub = mGrid.at(i, j);
	int num = 0;

	if (bub != null) {
	    num = 1;

	    // Step 1. Set to null, then attach to buffer.
	    mGrid.set(i, j, null);
	    mGrid.attach(bub, i, j);

	    // Step 2. Invoke popp animation.
	    bub.requestPop();
	}

	return num;
    }

    public int pop(float x, float y) {
	return pop(mGrid.toBx(x, y), mGrid.toBy(y));
    }

    /**
     * Index of the lowest occupied row plus one. For example, bubbles reaching row 4 give 5. An
     * empty grid gives 0.
     */
    public int getNonEmptyRowCount() {
	for (int j = mGrid.getRowNum() - 1; j >= 0; j--) {
	    if (mGrid.getRowBubCount(j) > 0)
		return j + 1;
	}
	return 0;
    }

    public float getLowestBubY() {
	for (int j = mGrid.getRowNum() - 1; j >= 0; j--) {
	    if (mGrid.getRowBubCount(j) > 0)
		return mGrid.toWy(j);
	}
	return 0;
    }

    /**
     * Returns 0 both for an empty grid and when only row 0 is occupied. getNonEmptyRowCount tells
     * these apart.
     */
    public int getLowestRow() {
	for (int j = mGrid.getRowNum() - 1; j >= 0; j--) {
	    if (mGrid.getRowBubCount(j) > 0)
		return j;
	}
	return 0;
    }

    // If i, j, x, y constitutes the found neighbor and its squared distance
    // from bub is lower than dist2 (or infinity on first call), then
    // i, j, and dist2 will be updated.
    public static class Neighbor {
	public int i, j;
	/**
	 * Starts at MAX_VALUE so the first valid candidate always wins. Call reset before reusing an
	 * instance.
	 */
	public float dist2 = Float.MAX_VALUE;

	public void reset() {
	    i = j = 0;
	    dist2 = Float.MAX_VALUE;
	}
    };
    
    /**
     * Empty and popping cells both count as free. out is kept across calls, so repeated calls pick
     * the nearest free cell around several centers. Ties keep the earlier cell.
     */
    public void getNearestEmptyNeighbor(
	    Neighbor out, int i, int j, float x, float y) {
	for (int k = 0; k < 6; k++) {
	    int ni = GridMatrix.getNeighborI(i, j, k);
	    int nj = GridMatrix.getNeighborJ(i, j, k);
	    BubbleBase neigh = mGrid.at(ni, nj);

	    if (mGrid.isValidCell(ni, nj) && 
		    (neigh == null || neigh.requestedPop())) {
		float dist2 = Util.squaredDist(
			x, y, 
			mGrid.toWx(ni, nj), mGrid.toWy(nj));

		if (dist2 < out.dist2) {
		    out.dist2 = dist2;
		    out.i = ni;
		    out.j = nj;
		}
	    }
	}
    }

    // Returns nearest bubble which was collided with, and its parking
    // space.
    public CollisionInfo preciseCollision(BubbleBase bub, float shotRadScale) {
	// Both the shot and the grid bubbles are taken to have half a cell as radius.
	float rad = mGrid.getCellSize() * 0.5f;
	int i = mGrid.toBx(bub.posX, bub.posY);
	int j = mGrid.toBy(bub.posY);
	boolean collision = false;
	Neighbor parkingSpace = new Neighbor();
	float minSqDist = 1000000000;
	BubbleBase nearestCollider = null;

	// A live bubble in the shot's own cell counts as a collision whatever the distance.
	BubbleBase temp = mGrid.at(i, j);
	if (temp != null && !temp.requestedPop()) {
	    collision = true;
	    getNearestEmptyNeighbor(parkingSpace, i, j, bub.posX, bub.posY);
	    minSqDist = Util.squaredDist(
		    temp.posX, temp.posY, bub.posX, bub.posY);
	    nearestCollider = temp;
	}

	for (int k = 0; k < 6; k++) {
	    BubbleBase bubNeigh = mGrid.getNeighbor(i, j, k);
	    if (bubNeigh != null && !bubNeigh.requestedPop()) {
		BubbleBase.handleBubVsBub(bub, bubNeigh, rad, 0, 0.5f);

		// Squared distance is much more efficient than dist
		float sqDist = Util.squaredDist(
			bub.posX, bub.posY, bubNeigh.posX, bubNeigh.posY);

		// The shot's radius is scaled by shotRadScale before
		// being added to the neighbor's radius.
		if (sqDist <= ((rad * shotRadScale + rad) * (rad * shotRadScale + rad))) {
		    int ni = GridMatrix.getNeighborI(i, j, k);
		    int nj = GridMatrix.getNeighborJ(i, j, k);
		    // The one shared Neighbor ends up holding the free cell nearest the shot among all
		    // colliders.
		    getNearestEmptyNeighbor(
			    parkingSpace, ni, nj, bub.posX, bub.posY);
		    if (sqDist < minSqDist) {
			minSqDist = sqDist;
			nearestCollider = bubNeigh;
		    }
		    collision = true;
		}
	    }
	}

	// Null when nothing was hit. If no free cell was found, the parking space stays at 0, 0.
	return (collision) ? 
	    new CollisionInfo(
		    nearestCollider, 
		    parkingSpace.i, parkingSpace.j) : 
		null;
    }

    public static interface Listener {
	public void onPop(int popCount);
	public void onFall(int fallCount);
	public void onPark(int parkCount);
    };
};
