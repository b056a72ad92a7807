/*
 * Runs a scanline flood fill over a grid of cells indexed by column i and row j, where rows are
 * staggered so each cell touches one extra column in the rows above and below. run seeds a FIFO
 * queue, and procRow fills one row segment from each dequeued seed: it marks the cells, optionally
 * processes them, and enqueues seeds in the neighbouring rows. The mark matrix persists across
 * runs unless a reset is requested, so several fills can share it. Each run returns how many cells
 * it marked.
 */
package com.me.bubengine;

import com.badlogic.gdx.utils.Array;

public class Flood<T> {
  public interface Rule<T> {
    boolean job(T item, int i, int j);
  }
  
  public interface Processor<T> {
    void job(T item, int i, int j);
  }
  
  public void reset() {
    for (int j = 0; j < mRowNum; ++j) {
      for (int i = 0; i < mColNum; ++i) {
        mMarked[i][j] = false;
      }
    }
  }
  
  public Flood(int colNum, int rowNum) {
    mColNum = colNum;
    mRowNum = rowNum;
    // Indexed [column][row]; getMarkMat returns this same array, not a copy.
    mMarked = new boolean[mColNum][mRowNum];
    reset();
  }
  
  private boolean needsProc(ReadableGridMatrix<T> grid, int i, int j, Rule<T> rule) {
    // A null rule accepts any cell, so only the mark stops the fill.
    return !mMarked[i][j] && (rule == null || rule.job(grid.at(i, j), i, j));
  }
  
  private int procRow(ReadableGridMatrix<T> grid, Array<Point> deque, int startI, int startJ, Rule<T> rule, Processor<T> proc) {
    int counter = 0;
    
    boolean insideRowAbove = false;
    boolean insideRowBelow = false;
    
    int i;
    for (i = startI - 1; i >= 0 && needsProc(grid, i, startJ, rule); --i) {
      if (proc != null) proc.job(grid.at(i, startJ), i, startJ);
      mMarked[i][startJ] = true;
      ++counter;
    }
    // firstI and lastI bound the filled segment; the leftward scan starts one left of the seed so
    // that the rightward scan handles the seed itself.
    int firstI = i + 1;
    for (i = startI; i < mColNum && needsProc(grid, i, startJ, rule); ++i) {
      if (proc != null) proc.job(grid.at(i, startJ), i, startJ);
      mMarked[i][startJ] = true;
      ++counter;
    }
    int lastI = i - 1;

    /* staggered rows: neighbours reach one cell further left on even rows, right on odd rows */
    if (startJ % 2 == 0) {
      --firstI;
    } else {
      ++lastI;
    }
    if (firstI < 0) firstI = 0;
    if (lastI > mColNum-1) lastI = mColNum-1;
    
    // The insideRow flags keep one seed per contiguous run of qualifying cells; if columns 2, 3
    // and 4 qualify above, only column 2 is enqueued.
    for (i = firstI; i <= lastI; ++i) {
      if (startJ > 0) {
        if (needsProc(grid, i, startJ-1, rule)) {
          if (!insideRowAbove) deque.add(new Point(i, startJ-1));
          insideRowAbove = true;
        } else {
          insideRowAbove = false;
        }
      }
      if (startJ < mRowNum - 1) {
        if (needsProc(grid, i, startJ+1, rule)) {
          if (!insideRowBelow) deque.add(new Point(i, startJ+1));
          insideRowBelow = true;
        } else {
          insideRowBelow = false;
        }
      }
    }
    return counter;
  }
  
  public int run(ReadableGridMatrix<T> grid, int startI, int startJ, boolean needReset, Rule<T> rule, Processor<T> proc) {
    Array<Point> deque = new Array<Point>();
    int counter = 0;

    
    if (needReset) reset();
    
    if (needsProc(grid, startI, startJ, rule)) {
      for (deque.add(new Point(startI, startJ)); deque.size > 0; ) {
        Point p = deque.removeIndex(0);
        counter += procRow(grid, deque, p.i, p.j, rule, proc);
      }
    }
    return counter;
  }
  
  public int run(ReadableGridMatrix<T> grid, int startI, int startJ, boolean needReset, Rule<T> rule) {
    return run(grid, startI, startJ, needReset, rule, null);
  }
  
  public boolean[][] getMarkMat() { return mMarked; }
  
  public boolean getMarkerAt(int i, int j) {
    if (i < 0 || j < 0 || i >= mColNum || j >= mRowNum) return false;
    return mMarked[i][j];
  }
  
  public final int mColNum;
  public final int mRowNum;
  private boolean mMarked[][];
  
  private class Point {
    Point(int pi, int pj) { i = pi; j = pj; }
    int i;
    int j;
  }
};
