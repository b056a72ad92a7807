/*
 * Keeps a hexagonal grid of bubbles on top of a GridMatrix, together with running counts of
 * bubbles in total, per row and per group. set() is the single place that updates those counts and
 * each bubble's tie-to-grid flag; clear() resets them. Each logic() call pulls bubbles near the
 * visible area toward their cell centre with a damped spring and lets neighbours push each other.
 * It snaps all other bubbles onto their cells and springs the separately attached bubbles toward
 * their recorded cells. collide() and collisionTest() check a moving bubble against the six
 * neighbours of the cell under it.
 */
package com.me.bubengine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Hexagonal matrix of bubbles 
 *
 */
public class Grid {
	
	/**
	 * Pairs a bubble with the cell (i, j) it is sprung toward; attach() does not place the bubble
	 * in the matrix.
	 */
	private static class Attachment {
		public final int i;
		public final int j;
		public final BubbleBase bub;
		
		public Attachment(BubbleBase bub, int i, int j) {
			this.i = i;
			this.j = j;
			this.bub = bub;
		}
	}

	private GridMatrix<BubbleBase> mGridMat;
	private int[] mBubGroupCounter;// Bubble count for each group  type 
	/**
	 * Number of non-null cells, kept in step by set() and zeroed by clear().
	 */
	private int mBubCounter;
	private boolean mInternalCollisionsEnabled;
	private boolean mActive;
	
	/**
	 * Occupied cells per row index j, updated only through set() and clear().
	 */
	private int[] mRowBubCounter;
	
	/**
	 * Unordered libGDX Array (first constructor argument false), so removal may reorder entries;
	 * initial capacity is 6.
	 */
	private Array<Attachment> mAttached;

	
	/**
	 * attachLogic adds (target - pos) * 3 to the velocity, then scales it by 0.6. Example: a
	 * resting bubble 10 units right of its cell gets velX = -30 * 0.6 = -18.
	 */
	private float mSpringiness = 3.0f;
	private float mDamping = 0.6f;
	
	
	public Grid(boolean symmetric, int colNum, int rowNum, float cellSize) {
		mGridMat = new GridMatrix<BubbleBase>(symmetric, colNum, rowNum, cellSize);
		mBubGroupCounter = new int[Group.count()];
		mRowBubCounter = new int[rowNum];
		mBubCounter = 0;
		mInternalCollisionsEnabled = true;
		mActive = true;
		mAttached = new Array<Attachment>(false, 6);
	}
	
	/**
	 * The matrix copy holds the same bubble references, and the new attachment list holds the same
	 * Attachment objects. The counter arrays are cloned, so counts diverge independently
	 * afterwards.
	 */
	public Grid(Grid grid) {
		mGridMat =  new GridMatrix<BubbleBase>(grid.mGridMat);
		mBubGroupCounter = grid.mBubGroupCounter.clone();
		mRowBubCounter = grid.mRowBubCounter.clone();
		mBubCounter = grid.mBubCounter;
		mInternalCollisionsEnabled = grid.mInternalCollisionsEnabled;
		mActive = grid.mActive;
		mAttached = new Array<Attachment>(grid.mAttached);
	}
	
	/**
	 * Read-only view backed by the live matrix, so it reflects later set() calls.
	 */
	public GridMatrix<BubbleBase>.Inspector getMatrixInspector() {
		return  mGridMat.inspector;
	}
	
	
	public void attach(BubbleBase bub, int i, int j) {
	  mAttached.add(new Attachment(bub, i, j));
	}
	
	/**
	 * The target cell is taken from the bubble's current world position, not from any stored
	 * index.
	 */
	public void attach(BubbleBase bub) {
	  mAttached.add(new Attachment(bub, toBx(bub.posX, bub.posY), toBy(bub.posY)));
	}
	
	
	/**
	 * Bubbles within the visible area (plus a margin) are pulled towards
	 * their cell and collide with their neighbors; the others are snapped
	 * to their cell position. Attached bubbles are pulled towards their cell.
	 * 
	 * @param dt
	 * @param visibleArea
	 */
	public void logic(float dt, Rectangle visibleArea) {
		// When inactive, neither grid bubbles nor attachments get any velocity or position change.
		if (mActive) {
			// compute i, j index range to update logic and ignore the rest
			final int mini = clampI(toBx(visibleArea.x, visibleArea.y) - 1);
			final int minj = clampJ(toBy(visibleArea.y) - 1);
			final int maxi = clampI(toBx(visibleArea.x + visibleArea.width, 
					visibleArea.y + visibleArea.height) + 1);
			final int maxj = clampJ(toBy(visibleArea.y + visibleArea.height) + 1);
			
			// Every cell is scanned, not just the visible range, because bubbles outside it still
			// need snapping.
			for (int j = 0; j < mGridMat.rowNum; j++) {
				for (int i = 0; i < mGridMat.colNum; i++) {
					BubbleBase bub = mGridMat.at(i, j);
					if (bub != null) {
						if (i >= mini && j >= minj
								&& i <= maxi && j <= maxj) {
							attachLogic(bub, i, j, dt);
							if (mInternalCollisionsEnabled) handleBubCollisions(bub, i, j);
						} else {
							// Off-screen bubbles go straight to their cell centre, so they never
							// lag behind after a shift.
							bub.setPos(toWx(i, j), toWy(j));
						}
					}
				}
			}
			
			/*
			 * update attached
			 */
      Iterator<Attachment> iter = mAttached.iterator();
      while (iter.hasNext()) {
        Attachment att = iter.next();
        if (att.bub.requestedDeath()) {
          // Dead attachments are dropped here; the libGDX Array iterator supports remove().
          iter.remove();
        } else {
          attachLogic(att.bub,
                                     att.i, att.j, dt);
        }
      }
			
		}
	}
	
	/**
	 * Draws a white filled circle, half a cell in radius, at each bubble's actual position. Only
	 * the visible range plus a one-cell margin is drawn, inside its own begin/end pair.
	 */
	public void debugDraw(ShapeRenderer rend, Rectangle visibleArea) {
		// compute col, raw ranges
		int mini = clampI(toBx(visibleArea.x, visibleArea.y) - 1);
		int minj = clampJ(toBy(visibleArea.y) - 1);
		int maxi = clampI(toBx(visibleArea.x + visibleArea.width, 
				visibleArea.y + visibleArea.height) + 1);
		int maxj = clampJ(toBy(visibleArea.y + visibleArea.height) + 1);
		
		rend.begin(ShapeRenderer.ShapeType.Filled);
		Color col = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		for (int j = minj; j <= maxj; j++) {
			for (int i = mini; i <= maxi; i++) {
				if (at(i, j) != null) {
					BubbleBase bub = at(i, j);
					rend.setColor(col);
					rend.circle(bub.posX, bub.posY, mGridMat.cellSize * 0.5f );
				}
			}
		}
		rend.end();
	}
	
	/**
	 * Matches by identity across each row's logical columns, replacing every occurrence. It goes
	 * through set() so counts and tie flags stay right, and returns true if at least one cell
	 * matched.
	 */
	public boolean replace(BubbleBase original, BubbleBase replacement) {
		boolean replaced = false;
		for (int j = 0; j < getRowNum(); j++) {
			for (int i = 0; i < getLogicColNum(j); i++) {
				if (mGridMat.at(i, j) == original) {
					set(i, j, replacement);
					replaced = true;
				}
			}
		}
		return replaced;
	}
	
	/**
	 * Draw the grid  
	 * 
	 * @param batch
	 * @param visibleArea
	 */
	public void draw(SpriteBatch batch, Rectangle visibleArea) {
		// compute col, raw ranges
		int mini = clampI(toBx(visibleArea.x, visibleArea.y) - 1);
		int minj = clampJ(toBy(visibleArea.y) - 1);
		int maxi = clampI(toBx(visibleArea.x + visibleArea.width, 
				visibleArea.y + visibleArea.height) + 1);
		int maxj = clampJ(toBy(visibleArea.y + visibleArea.height) + 1);
		
		// Standard alpha blending: source weighted by its alpha, destination by one minus it.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
		
		for (int j = minj; j <= maxj; j++) {
			for (int i = mini; i <= maxi; i++) {
				if (at(i, j) != null) {
					BubbleBase bub = at(i, j);
					bub.draw(batch, mGridMat.cellSize);
				}
			}
		}
	}
	
	public void setActive(boolean active) {
		mActive = active;
	}
	
	public void setInternalCollisionsEnabled(boolean enabled) {
		mInternalCollisionsEnabled = enabled;
	}
	
	public float getCellSize() {
		return mGridMat.cellSize;
	}
		
	public int getRowBubCount(int j) {
  	// No bounds check: j outside [0, rowNum) throws ArrayIndexOutOfBoundsException.
  	return mRowBubCounter[j];
  }
	
	public int getRowNum() {
		return mGridMat.rowNum;
	}
	
	public int getColNum() {
		return mGridMat.colNum;
	}
	
	/**
	 * Returns the non-matrix number of columns in a row
	 */
	public int getLogicColNum(int j) {
		return mGridMat.getLogicColNum(j);
	}
	
	/**
	 * Returns the grid width in world coordinates
	 */
	public float getWidth() {
		return mGridMat.getWidth();
	}
	
	/**
	 * Returns the grid height in world coordinates
	 */
	public float getHeight() {
		return mGridMat.getHeight();
	}

	public int getBubCount(Group bg) {
		// A bubble whose group set holds several groups is counted once in each of them.
		return mBubGroupCounter[bg.ordinal()];
	}
	public int getBubCount() {
		return mBubCounter;
	}
	
	/**
	 * Shifts down rows by row num defined by num, must be in [0, rowNum]
	 * SLOW
	 * 
	 * @param num
	 */
	public void shiftRowDown(int num) {
		if (num >= 0 && num <= mGridMat.rowNum) {
			// Runs from the bottom row upward so each source row j - num is read before it is
			// overwritten. Example: rowNum 5, num 2 moves rows 2, 1, 0 into 4, 3, 2, then clears
			// rows 0 and 1. An odd num moves bubbles between even and odd rows, so their cell
			// centre shifts half a cell sideways.
			for (int j = mGridMat.rowNum - 1; j >= num ; j--) {
				for (int i = 0; i < mGridMat.colNum; i++) {
					BubbleBase bub = at(i, j - num);
					set(i, j - num, null); // unties it; set below ties it again
					set(i, j, bub);
				}
			}
			for (int j = 0; j < num; j++) {
				for (int i = 0; i < mGridMat.colNum; i++) {
					set(i, j, null);
				}
			}
		}
	}
	
	public BubbleBase getNeighbor(int i, int j, int n) {
		return mGridMat.getNeighbor(i, j, n);
	}
	
	/**
	 * Collide a fire type ball against the grid 
	 * @param bub
	 */
	public BubbleBase collide(BubbleBase bub) {
		
		// Cell under the bubble's centre; the bubble itself is not stored there.
		int i = toBx(bub.posX, bub.posY);
		int j = toBy(bub.posY);
		
		// handle collisions with neighbors
		for (int k = 0; k < 6; k++) {
			BubbleBase b = mGridMat.getNeighbor(i, j, k);
			
			// Neighbours that requested a pop are skipped, so a shot passes through bubbles
			// already being removed.
			if (b != null && !b.requestedPop()) {
				BubbleBase.handleBubVsBub(
						bub, b, mGridMat.cellSize / 2.0f, 0.0f, 0.5f);
			}
		}
		// Returns whatever occupies the cell under the bubble, which may be null.
		return at(i, j);
	}
	
	public boolean collisionTest(float posX, float posY, float shotRadScale) {
		boolean isCollision = true;
		float collisionRad = mGridMat.cellSize * 0.5f;
		
		// A near-zero scale turns this into a point test: is the cell under (posX, posY) occupied?
		if (shotRadScale < 0.001f) {
		  isCollision = wat(posX, posY) != null;
		} else {
			for (int k = 0; k < 6; k++) {
				int ngh_i = GridMatrix.getNeighborI(toBx(posX, posY), toBy(posY), k);
				int ngh_j = GridMatrix.getNeighborJ(toBx(posX, posY), toBy(posY), k);
				BubbleBase neigh = mGridMat.at(ngh_i, ngh_j);
				// Compares squared distances to avoid a square root. The threshold is half a cell
				// times (scale + 1): cellSize 32 and scale 1 give 32, squared 1024. The cell under
				// the point itself is not checked in this branch.
				if (neigh != null && !neigh.requestedPop() && Util.squaredDist(posX, posY, 
						neigh.posX, neigh.posY) 
						<= (collisionRad * shotRadScale + collisionRad) * (collisionRad * shotRadScale + collisionRad)) {
					return isCollision;
				}
			}
			isCollision = false;
		}
		return isCollision;
	}
	
	
	private void handleBubCollisions(BubbleBase bub, int i, int j) {
		for (int k = 0; k < 6; k++) {
			BubbleBase neighbor = mGridMat.getNeighbor(i, j, k);
			if (neighbor != null) {
				
				BubbleBase.handleBubVsBub(
						bub, neighbor, mGridMat.cellSize / 2.0f, 0.5f, 0.5f);
			}
		}
	}
	
	/**
	 * Changes only the velocity; position is left as is.
	 */
	private void attachLogic(BubbleBase bub, int i, int j, float dt) {

		float x = toWx(i, j);
		float y = toWy(j);

		// spring points towards bubble origin
		float springX = (x - bub.posX) * mSpringiness;
		float springY = (y - bub.posY) * mSpringiness;
		
		// update velocity
		bub.velX += springX;
		bub.velY += springY;
		bub.velX *= mDamping;
		bub.velY *= mDamping; 
	}
	
	
	
	//Grid coordinate transformations
	
	public boolean isValidCell(int i, int j) {
	  // Uses the logical column count, so the last column of a short row in a symmetric grid is
	  // invalid here even though set() accepts it.
	  return (i >= 0) && (j >= 0) && (i <= mGridMat.getLogicColNum(j) - 1) && (j <= mGridMat.rowNum - 1);
	}
	/**
	 * Return bubble at index (i, j)
	 * 
	 * @param i
	 * @param j
	 */
	public BubbleBase at(int i, int j) {
		return mGridMat.at(i, j);
	}
	

	public BubbleBase wat(float x, float y) { 
		return mGridMat.wat(x, y);
	}
	 
	/**
	 * Increments the counter of every group the set contains; removeGroupSet is its exact inverse.
	 */
	private void addGroupSet(GroupSet gSet) {
		for(int i = 0; i < Group.count(); i++) {
			if(gSet.contains(Group.value(i))) {
				mBubGroupCounter[i]++;
			}
		}
	}
	
  private void removeGroupSet(GroupSet gSet) {
    for(int i = 0; i < Group.count(); i++) {
      if(gSet.contains(Group.value(i))) {
        mBubGroupCounter[i]--;
      }
    }
  }
  
	/**
	 * Set bubble at index (i, j)
	 * 
	 * @param i
	 * @param j
	 */
	public void set(int i, int j, BubbleBase fresh) {
		// Bounds use colNum, not the logical column count, and indices outside the matrix are
		// silently ignored. Writing null over a bubble decrements the counts. A bubble over an
		// empty cell increments them. A bubble over a bubble only swaps the group counts.
		if (i >= 0 && j >= 0 &&  i <= mGridMat.colNum - 1 && j <= mGridMat.rowNum - 1)  {
			BubbleBase old = mGridMat.at(i, j);
        if (fresh == null) {
          if (old != null) {
            mBubCounter -= 1;
            mRowBubCounter[j] -= 1;

            old.setTiedToGrid(false);
            removeGroupSet(old.getGroupSet());
          }
          
        } else {
          if (old == null) {
            mBubCounter += 1;
            mRowBubCounter[j] += 1;
            addGroupSet(fresh.getGroupSet());
          } else {
            old.setTiedToGrid(false);
            removeGroupSet(old.getGroupSet());
            addGroupSet(fresh.getGroupSet());
          }
          // Tying happens after the old bubble is untied, so setting a bubble onto its own cell
          // leaves it tied.
          fresh.setTiedToGrid(true);
        }
        mGridMat.set(i, j, fresh);
		}
	}
	
	public void setw(float x, float y, BubbleBase b) {
		// Converts the world position to a cell with the same row-offset rules as the matrix.
		int i = toBx(x, y);
		int j = toBy(y);
		set(i,j,b);
	}

	/**
	 * Clear grid and bubble counter
	 */
	public void clear() {
		mBubCounter = 0;
		for (int j = 0; j < mGridMat.rowNum; j++) {
		  
			mRowBubCounter[j] = 0;
			for (int i = 0; i < mGridMat.colNum; i++) {
			  
				// Writes the matrix directly, bypassing set(), so cleared bubbles are not untied
				// and their group sets are not read.
				mGridMat.set(i, j, null);
			}
		}
		for (int i = 0; i < mBubGroupCounter.length; i++) {
			mBubGroupCounter[i] = 0;
		}
	} 
	
	/**
	 * Clamp i to [0,mColNum - 1] or element is out bounds or sets it to edge
	 * 
	 * @param i
	 */
	public int clampI(int i) {
		return mGridMat.clampI(i);
	}
		
	/**
	 * Clamp j to [0, rowNum - 1] or element is out bounds or sets it to edge
	 * 
	 * @param j
	 */
	public int clampJ(int j) {
		return mGridMat.clampJ(j);
	}
	
	public int toBy(float wy) {
		return mGridMat.toBy(wy);
	}
	
	public int toBx(float wx, float wy) {
		return mGridMat.toBx(wx, wy);
	}
	
	public float toWy(float j) {
		return mGridMat.toWy(j);
	}
	
	public float toWx(float i, float j) {
		return mGridMat.toWx(i, j);
	}
	
}
