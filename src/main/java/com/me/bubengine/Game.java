/*
 * Runs the per-frame simulation of a bubble-shooter round: it owns the list of live bubbles, the
 * grid and its processor, and moves the single shot bubble, while an injected GameRules decides
 * what collisions, pops and falls mean. logic advances touch input, instruction aiming, rules, aim
 * line and cannon, then the shot in small substeps, then the grid and each listed bubble. restart
 * must run before logic, and the cannon, aim line and rules must be set too, since logic uses them
 * without null checks. Grid processor events reach the rules through the Listener methods.
 */
package com.me.bubengine;

import com.badlogic.gdx.math.Rectangle;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class Game implements GridProcessor.Listener, BubbleManager {
  public static enum State { ONGOING, WON, LOST };
  
  private static final float INSTRUCTION_BOUNCER_PADDING = 50.0f;
  private static final float INSTRUCTION_BOUNCER_X_VEL = 90.0f;
  private static final float INSTRUCTION_BOUNCER_Y_OFFS = -200;
  private static final float AIMLINE_FADE_IN_TIME = CvarManager.map().getNumber("aimline_fade_in_time", 0.2f);
  private static final float AIMLINE_FADE_OUT_TIME = CvarManager.map().getNumber("aimline_fade_out_time", 0.5f);
  private static final float MIN_TOUCH_TIME = CvarManager.map().getNumber("min_touch_time", 0.25f);


// ============================================================================
// data members
// ============================================================================

  private final float SHOT_SPEED;
  
  /**
   * Holds the bubbles updated and removed in handleBubbleLogic; the flying shot bubble joins it
   * only once it parks.
   */
  private LinkedList<BubbleBase> mBubList;
  private Grid                   mGrid;
  private GridProcessor          mGridProc;
  private BubbleBase             mShotBub;
  private AimLine                mAimLine;
  private TouchInput             mTouchInput;
  private Cannon                 mCannon;
  private GameRules              mGameRules;
  /**
   * Seconds left before another queued pop may fire, so that pops are spread over frames.
   */
  private float                  mPopTimeout;
  private boolean                mShowInstructions;
  
  private boolean mLastShotInProgress;
  
  /**
   * Below 0.01 the shot uses the grid's cell collision instead of the precise radius test.
   */
  private float mCollRadScale;
  
  private float mInstructionBouncerX;
  private float mInstructionBouncerVel;
  public boolean shootingEnabled;
  public boolean inputEnabled;
  public boolean aimlineAlwaysOn = false;
  private boolean mLockedOnTarget;
  

// ============================================================================
// constructors
// ============================================================================
    
  public Game(TouchInput touchInput) {
    SHOT_SPEED = CvarManager.map().getNumber("shot_speed");
    mTouchInput = touchInput;
  }
  
  @Override
  public BubbleBase addFreeBub(BubbleBase bub, boolean first) {
    if (first) {
      mBubList.addFirst(bub);
    } else {
      mBubList.addLast(bub);
    }
    return bub;
  }
  
  @Override
  public BubbleBase addBoardBub(BubbleBase bub, int i, int j, boolean first) {
    // Places the bubble at the world position of cell (i, j) before storing it in both the list
    // and the grid.
    bub.setPos(mGrid.toWx(i, j), mGrid.toWy(j));
    if (first) {
      mBubList.addFirst(bub);
    } else {
      mBubList.addLast(bub);
    }
    mGrid.set(i, j, bub);
    return bub;
  }
  
  public void restart(boolean symmetric, int colNum, int rowNum, float cellSize, float collRadScale,
  boolean showInstructions) {
    mShotBub = null;
    shootingEnabled = true;
    inputEnabled = true;
    
    mBubList     = new LinkedList<BubbleBase>();
    mGrid        = new Grid(symmetric, colNum, rowNum, cellSize);
    mGridProc    = new GridProcessor(mGrid);
    mGridProc.setListener(this);
    mShowInstructions = showInstructions;
    
    mInstructionBouncerX = mGrid.getWidth() / 2.0f;
    mInstructionBouncerVel = INSTRUCTION_BOUNCER_X_VEL;
    
    mPopTimeout = 0.0f;
    
    mCollRadScale = collRadScale;
  }
  
  public void restart(boolean symmetric, int colNum, int rowNum, float cellSize, boolean showInstructions) {
    restart(symmetric, colNum, rowNum, cellSize, 0.8f, showInstructions);
  }
  
  public void setShowAimInstructions(boolean showInstructions) {
    mShowInstructions = showInstructions;
  }
  
  public BubbleBase shotBub() { return mShotBub; }
  
  public List<BubbleBase> bubList() { return mBubList; }
  public Grid grid() { return mGrid; }
  public GridProcessor gridProc() { return mGridProc; }
  public AimLine aimLine() { return mAimLine; }
  public void setAimLine(AimLine aimline) {
    mAimLine = aimline;
    // With instructions shown, the aim line starts fading in as soon as it is attached.
    if (mShowInstructions) {
      mAimLine.fadeIn(AIMLINE_FADE_IN_TIME);
    }
  }
  public TouchInput touchInput() { return mTouchInput; }
  public Cannon cannon() { return mCannon; }
  public void setCannon(Cannon cannon) { mCannon = cannon; }
  public boolean getShowInstructions() { return mShowInstructions; }
  
  public void setGameRules(GameRules rules) { mGameRules = rules; }
  
  public float minDistToLowestBub() { return mGrid.getCellSize() * 3; }
  
  
  public boolean shotInProgress() { return mShotBub != null; }
  /**
   * Needs the cannon set; with a null cannon this throws.
   */
  public boolean canShoot() { return !shotInProgress() && mCannon.ready() && shootingEnabled; }
  
  public float getWidth() { return mGrid.getWidth(); }
  public float getHeight() { return mGrid.getHeight(); }
  public float getShooterY() { return mCannon.getPosY(); }
  public float getInstructionBouncerX() { return mInstructionBouncerX; }
  public float getInstructionBouncerY() { return mCannon.getPosY() + INSTRUCTION_BOUNCER_Y_OFFS; }
  
	public boolean gameOver() { return mGameRules.gameState() != State.ONGOING; }
	
// ============================================================================
// methods for GameRules implementations
// ============================================================================
  public void shoot() {
    // The new shot stays outside mBubList until it parks.
    mShotBub = mCannon.shoot(SHOT_SPEED);
    mGameRules.onShot(mShotBub);
  }
  
  public void killPlayerBubs() {
    mBubList.remove(mShotBub);
    mShotBub = null;
  }

// ============================================================================
// event implementations
// ============================================================================

  @Override
  public void onPop(int count) {
    mGameRules.onPop(count);
  }
  
  @Override
  public void onFall(int count) {
    mGameRules.onFall(count);
  }
  
  @Override
  public void onPark(int popCount) {
    mGameRules.onPark(popCount);
  }

// ============================================================================
// Logic handlers
// ============================================================================  
  private void handleInstructionLogic(float dt) {
    // Moves the bouncer sideways and reflects it at the padding from each edge; e.g. width 480, x
    // 425, velocity 90 and dt 0.5 give 470, beyond 430, so x becomes 430 and velocity -90.
    mInstructionBouncerX += mInstructionBouncerVel * dt;
    if (mInstructionBouncerX < INSTRUCTION_BOUNCER_PADDING) {
      mInstructionBouncerX = INSTRUCTION_BOUNCER_PADDING;
      mInstructionBouncerVel *= -1;
    }
    if (mInstructionBouncerX > mGrid.getWidth() - INSTRUCTION_BOUNCER_PADDING) {
      mInstructionBouncerX = mGrid.getWidth() - INSTRUCTION_BOUNCER_PADDING;
      mInstructionBouncerVel *= -1;
    }
    mCannon.pointAt(mInstructionBouncerX, getInstructionBouncerY());
  }
  
  private void handleBubbleLogic(float dt, Rectangle visibleArea) {
    ListIterator<BubbleBase> iter = mBubList.listIterator();
    mPopTimeout -= dt;
    
    while (iter.hasNext()) {
      BubbleBase bub = iter.next();
      // The shot bubble is moved by handleShotLogic instead, in substeps.
      if (bub != mShotBub) {
        bub.logic(dt);
      }
      // Bubbles die on request, or when not tied to the grid and more than 200 units past the
      // cannon's y.
      if (bub.requestedDeath() || (!bub.getTiedToGrid() &&
      bub.posY > mCannon.getPosY() + 200.0f)) {
        bub.onDeath();
        iter.remove();
      } else {
        // A replacement inherits position, velocity and the falling flag; a falling one starts
        // falling, otherwise it takes the old bubble's grid cell, and it takes the old bubble's
        // list slot either way. Bubbles waiting to pop are not replaced.
        if (bub.requestedReplacement() && !bub.requestedPop()) {
          BubbleBase replacement = bub.getReplacement();
          replacement.posX = bub.posX;
          replacement.posY = bub.posY;
          replacement.velX = bub.velX;
          replacement.velY = bub.velY;
          replacement.falling = bub.falling;
          if (replacement.falling) {
            replacement.onFall();
          } else {
            mGrid.replace(bub, replacement);
          }
          iter.set(replacement);
        }
        // At most one bubble pops per pop_interval (default 0.03 s); a bubble whose pop must wait
        // keeps its flag and retries on a later frame.
        if (bub.requestedPop() && mPopTimeout < 0.0f) {
          bub.onPop();
          bub.setRequestedPop(false);
          mPopTimeout = CvarManager.map().getNumber("pop_interval", 0.03f);
        }
      }
    }
  }
  
  
  public void handleAimLineLogic(float dt) {
    // Locks on only while a touch held longer than MIN_TOUCH_TIME aims at a reachable target and a
    // shot is possible.
    mLockedOnTarget = mTouchInput.touching() && canShoot() && !mCannon.targetOutOfRange() && mTouchInput.touchDuration() > MIN_TOUCH_TIME;
    // && binds before ||, so always-on mode shows the line whenever the cannon is ready, whatever
    // the rules say.
    if ((mLockedOnTarget || mShowInstructions) && mGameRules.showAimLine() || (aimlineAlwaysOn && mCannon.ready())) {
      mAimLine.fadeIn(AIMLINE_FADE_IN_TIME);
    } else {
      mAimLine.fadeOut(AIMLINE_FADE_OUT_TIME);
    }
    mAimLine.logic(dt);
    if (mAimLine.isVisible()) {
      // The path is traced only while visible, with a fixed 1/60 s step and the real shot speed.
      mAimLine.update(mGrid, mCannon.getPosX(), mCannon.getPosY(), mCannon.getAimVecX(), mCannon.getAimVecY(), SHOT_SPEED, 1/60.0f);
    }
  }
  
  public void handleShotLogic(float dt, Rectangle visibleArea) {    
    if (mShotBub != null) {

      // Cell of the shot before this step; parking at the top edge and the grid-cell collision
      // path use it.
      int lastI = mGrid.toBx(mShotBub.posX, mShotBub.posY);
      int lastJ = mGrid.toBy(mShotBub.posY);
      
      mShotBub.logic(dt);
      if (mShotBub.keepInBounds(1, -10000, mGrid.getWidth()-1, mGrid.getHeight()-1, mGrid.getCellSize() * 0.5f)) {
        mGameRules.onBounce(mShotBub);
      }
      if (mShotBub.posY < mGrid.getCellSize() * 0.45f) {
        // Shot bubble has reached the top edge, park it there.
        BubbleBase parkingBub = mShotBub;
        mShotBub = null;
        // Parking at the top keeps a tenth of the velocity, and the rules get a null hit bubble
        // and the pre-step cell.
        parkingBub.velX *= 0.1;
        parkingBub.velY *= 0.1;
        mBubList.add(parkingBub);
        mGameRules.onCollision(parkingBub, null, lastI, lastJ);
        parkingBub.onCollision(null);
      } else {
        CollisionInfo collInfo = null;
        // Grid-cell collision parks in the pre-step cell; the precise test supplies its own park
        // cell.
        if (mCollRadScale < 0.01f) {
          BubbleBase gridBub = mGrid.collide(mShotBub);
          if (gridBub != null) collInfo = new CollisionInfo(gridBub, lastI, lastJ);
        } else {
          collInfo = mGridProc.preciseCollision(mShotBub, mCollRadScale);
        }

        if (collInfo != null) {
          mShotBub.onCollision(collInfo.hit);
          collInfo.hit.onCollision(mShotBub);

          // The shot parks only when the rules accept the collision; otherwise it keeps flying
          // next step.
          if (mGameRules.onCollision(mShotBub, collInfo.hit, collInfo.parkI, collInfo.parkJ)) {
            // A shot parked outside the visible area is stopped and snapped to its park cell.
            if (mShotBub.isOutside(visibleArea, 0.00f)) {
              mShotBub.setVel(0, 0);
              mShotBub.setPos(mGrid.toWx(collInfo.parkI, collInfo.parkJ), mGrid.toWy(collInfo.parkJ));
              System.out.println("*******************************************OUTSIDE VISIBLE AREA");
            }
            
            BubbleBase parkingBub = mShotBub;
            mShotBub = null;

            mBubList.addFirst(parkingBub);
          }
        }
      }
    }
  }
  
  /**
   * True after a logic call in which the shot ended, since mLastShotInProgress is sampled before
   * the shot moves.
   */
  public boolean justFinishedShot() { return !shotInProgress() && mLastShotInProgress; }
  
  public void logic(float dt, Rectangle visibleArea) {
    mTouchInput.logic(dt);
    if (mShowInstructions) handleInstructionLogic(dt);
    mGameRules.onLogic(dt, visibleArea);
    mLastShotInProgress = shotInProgress();
    
    handleAimLineLogic(dt);
    
    mCannon.logic(dt);
    
    
    // move the shot in substeps so it travels at most dmax per step
    float dmax = mGrid.getCellSize() * 0.4f;
    // E.g. cell 40, speed 1200, dt 1/60: dmax 16 and travel 20 give one substep of 16/1200 s, then
    // a remainder of about 0.0033 s, so the simulated time adds up to dt.
    int substepNum = (int) (SHOT_SPEED * dt / dmax);
    float subDt = substepNum > 0 ? dmax / SHOT_SPEED : 0.0f;
    for (int i = 0; i < substepNum; ++i) {
      handleShotLogic(subDt, visibleArea);
    }
    // The remainder step runs even with no substeps, taking the whole dt.
    handleShotLogic(dt - substepNum * subDt, visibleArea);
    
    mGrid.logic(dt, visibleArea);
    handleBubbleLogic(dt, visibleArea);
    

  }
}
