/*
 * Stores a generic grid in which odd rows sit half a cell to the right and rows are sqrt(3)/2
 * cells apart. It converts between world coordinates and cell indices. Reads and writes check
 * bounds and ignore anything outside them. Each cell's six neighbours come from offset tables
 * chosen by row parity. When symmetric is set, odd rows are one cell shorter logically and the
 * width shrinks to match. Inspector exposes the read operations of a live instance.
 */
package com.me.bubengine;

import java.lang.reflect.Array;

public class GridMatrix<T> implements ReadableGridMatrix<T> {
	
	/**
	 * Row spacing as a fraction of cellSize, about 0.866; a cellSize of 32 gives rows about 27.7
	 * apart.
	 */
	public static final float JFACTOR = (float)Math.sqrt(3.0) * 0.5f;
	

	public boolean symmetric;
	public int rowNum;
	public int colNum;
	private T[][] data;
	public float cellSize;
	public Inspector inspector;
	
	
	// Neighbor index coordinate change dependent on y-index of row
	private static final int EVEN_DI[] = { -1, 0,  -1, 1,  -1, 0 };
	private static final int EVEN_DJ[] = { -1, -1, 0,  0,   1, 1 };
	private static final int ODD_DI[]  = {  0, 1,  -1, 1,   0, 1 };
	private static final int ODD_DJ[]  = { -1, -1, 0,  0,   1, 1 };
	
	@SuppressWarnings("unchecked")
	public GridMatrix(boolean symmetric, int colNum, int rowNum, float cellSize) {
		this.symmetric = symmetric;
		this.colNum = colNum;
		this.rowNum = rowNum;
		// Indexed [column][row] and created as Object[][] then cast, so it holds any T but its
		// runtime type is Object[][].
		this.data = (T[][])Array.newInstance(Object.class, new int[]{colNum, rowNum});
		this.cellSize = cellSize;
		this.inspector = new Inspector();
	}
	
	@SuppressWarnings("unchecked")
	public GridMatrix(GridMatrix<T> grid) {
		symmetric = grid.symmetric;
		rowNum = grid.rowNum;
		colNum = grid.colNum;
		data = (T[][])Array.newInstance(Object.class, new int[]{grid.colNum, grid.rowNum});
		cellSize = grid.cellSize;
		inspector = new Inspector();
			
		for (int j = 0; j < rowNum; j++) {
			for (int i = 0; i < colNum; i++) {
				data[i][j] = grid.data[i][j];
			}
		}
	}

  /**
   * Leaves every field at its default: zero sizes and null data and inspector.
   */
  public GridMatrix() {
  }
  
  /**
   * Takes rowNum before colNum, unlike the constructor. Source cells outside the old bounds read
   * as null, cells beyond the new size are dropped, and references are copied.
   */
  public static <B> GridMatrix<B> resized(GridMatrix<B> grid, int rowNum, int colNum) {
    GridMatrix<B> out = new GridMatrix<B>(grid.symmetric, colNum, rowNum, grid.cellSize);
    for (int j = 0; j < rowNum; j++) {
      for (int i = 0; i < colNum; i++) {
        out.set(i, j, grid.at(i, j));
      }
    }
    return out;
  }
	
	/**
	 * Raw move with no bookkeeping, run bottom-up so each source row is read before it is
	 * overwritten.
	 */
	public void shiftRowDown(int num) {
		if (num >= 0 && num <= rowNum) {
			for (int j = rowNum - 1; j >= num ; j--) {
				for (int i = 0; i < colNum; i++) {
					data[i][j] = data[i][j - num];
				}
			}
			for (int j = 0; j < num; j++) {
				for (int i = 0; i < colNum; i++) {
			    data[i][j] = null;
				}
			}
		}
	}
	
	/**
	 * Returns the non-matrix number of columns in a row
	 */
	public int getLogicColNum(int j) {
		// In a symmetric grid the shifted rows drop their last cell so both row kinds fit the same
		// width.
		if (symmetric && Util.wrapi(j, 2) == 1) {
			return colNum - 1;
		} else {
			return colNum;
		}
	}
	
	/**
	 * Returns the grid width in world coordinates
	 */
	public float getWidth() {
		// The non-symmetric width adds half a cell for the shifted rows: colNum 8 and cellSize 32
		// give 272, versus 256 when symmetric.
		if (symmetric) {
			return colNum * cellSize;
		} else {
			return (colNum + 0.5f) * cellSize;
		}
	}
	
	/**
	 * Returns the grid height in world coordinates
	 */
	public float getHeight() {
		return rowNum * JFACTOR * cellSize;
	}
	
	/**
	 * Return bubble at index (i, j)
	 * 
	 * @param i
	 * @param j
	 */
	public T at(int i, int j) {
		// Out-of-range indices return null, the same as an empty cell.
		if (i >= 0 && j >= 0 &&  i <= colNum - 1 && j <= rowNum - 1)  {
			return data[i][j];
		} 
		return null;
	}
	
	public T wat(float x, float y) {
	  int j = toBy(y);
    int i = toBx(x, y);
    return at(i, j);
	}
  
	/**
	 * Set bubble at index (i, j)
	 * 
	 * @param i
	 * @param j
	 */
	public void set(int i, int j, T fresh) {
		if (i >= 0 && j >= 0 &&  i <= colNum - 1 && j <= rowNum - 1)  {
			data[i][j] = fresh;
		}
	}
	
	public void setw(float x, float y, T b) {
		int i = toBx(x, y);
		int j = toBy(y);
		set(i,j,b);
	}
	
	/**
	 * Clear grid
	 */
	public void clear() {
		for (int j = 0; j < rowNum; j++) {
			for (int i = 0; i < colNum; i++) {
				data[i][j] = null;
			}
		}
	} 
	
	/**
	 * Fill all grid slots with t 
	 */
	public void fill(T t) {
	  for (int j = 0; j < rowNum; j++) {
      for (int i = 0; i < colNum; i++) {
        data[i][j] = t;
      }
    }
	}
	
	/**
	 * Clamp i to [0,mColNum - 1] or element is out bounds or sets it to edge
	 * 
	 * @param i
	 */
	public int clampI(int i) {
		if (i < 0) {
			i = 0;
		} else {
			if (i > colNum - 1) {
				i = colNum - 1;
			}
		} 
		return i;
	}
		
	/**
	 * Clamp j to [0,rowNum - 1] or element is out bounds or sets it to edge
	 * 
	 * @param j
	 */
	public int clampJ(int j) {
		if (j < 0) {
			j = 0;
		} else {
			if (j > rowNum - 1) {
				j = rowNum - 1;
			}
		}					
		return j;
	}
	
	public float xoffs(float j) {
		return cellSize * 0.5f * Util.wrapi((int) j, 2);
	}
	
	public int toBy(float wy) {
		// floor keeps negative world y in negative rows; callers clamp. Example, cellSize 32: wy
		// 60 / 27.71 ≈ 2.16 gives row 2.
		return (int)Math.floor(wy / (cellSize * JFACTOR)); 
	}
	
	public int toBx(float wx, float wy) {
		int j = toBy(wy);
		// The row's half-cell offset is removed first. Example, cellSize 32: wx 40, wy 30 gives
		// row 1, offset 16, and (40 - 16) / 32 = 0.75, so column 0.
		return (int)Math.floor((wx - xoffs(j)) / cellSize);
	}
	
	public float toWy(float j) {
		// Returns the cell centre; row 0's centre is half a cell up. Example, cellSize 32: j 2
		// gives 55.4 + 16 = 71.4.
		return cellSize * j * JFACTOR + cellSize / 2.0f;
	}
	
	public float toWx(float i, float j) {
		// Example, cellSize 32: i 0, j 1 gives 0 + 16 + 16 = 32.
		return cellSize * i + cellSize / 2.0f + xoffs(j);
	}
	
	/**
	 * No bounds check; the result may lie outside the matrix, which at() then reports as null.
	 */
	public static int getNeighborI(int i, int j, int n) {
		if (Util.wrapi(j, 2) == 0) {
			return EVEN_DI[n] + i;
		} else {
			return ODD_DI[n] + i;
		}
	}
	
	public static int getNeighborJ(int i, int j, int n) {
		if (Util.wrapi(j, 2) == 0) {
			return EVEN_DJ[n] + j;
		} else {
			return ODD_DJ[n] + j;
		}
	}
	
	/**
	 * Fetch neighbor number n of index (i, j)
	 * @param i
	 * @param j
	 * @param n is in [0, 5]
	 */
	public T getNeighbor(int i, int j, int n) {
		// n outside [0, 5] throws ArrayIndexOutOfBoundsException.
		if (Util.wrapi(j, 2) == 0) {
			return at(EVEN_DI[n] + i, EVEN_DJ[n] + j);
		} else {
			return at(ODD_DI[n] + i, ODD_DJ[n] + j);
		}
	}
	
	public int getRowNum() {
		return rowNum;
	}
	
	public float getCellSize() {
		return cellSize;
	}
	
	/**
	 * Offers only read operations, no set, and delegates to the enclosing instance, so later
	 * changes show through.
	 */
	public class Inspector implements ReadableGridMatrix<T> {
		public int toBy(float wy) {
	  	return GridMatrix.this.toBy(wy);
	  }
	 	public int toBx(float wx, float wy) {
	  	return GridMatrix.this.toBx(wx, wy);
	  }
	 	public float toWy(float j) {
	  	return GridMatrix.this.toWy(j);
	  }
	 	public float toWx(float i, float j) {
	  	return GridMatrix.this.toWx(i, j);
	  }
	 	public int getLogicColNum(int j) {
	  	return GridMatrix.this.getLogicColNum(j);
	  }
	 	public int getRowNum() {
	  	return GridMatrix.this.rowNum;
	  }
	 	public float getWidth() {
	  	return GridMatrix.this.getWidth();
	  }
	 	public float getHeight() {
	  	return GridMatrix.this.getHeight();
	  }
	 	public T at(int i, int j) {
	  	return GridMatrix.this.at(i, j);
	  }
	 	public T wat(float x, float y) {
	  	return GridMatrix.this.wat(x, y);
	  }
	 	public T getNeighbor(int i, int j, int n) {
	  	return GridMatrix.this.getNeighbor(i, j, n);
	  }
	 	public float getCellSize() {
	  	return GridMatrix.this.cellSize;
	  }

	}
}
