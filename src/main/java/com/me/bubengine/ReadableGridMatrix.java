/*
 * Grid of cells read by cell index or world position, with conversions between the two,
 * directional neighbors and per-row column counts.
 */
package com.me.bubengine;

public interface ReadableGridMatrix<T> {

	T at(int bx, int by);
	
	float toWx(float bx, float by);
	float toWy(float by);
		
	int toBx(float wx, float wy);
	int toBy(float wy);
		
	T wat(float wx, float wy);
	float getCellSize();
	
	T getNeighbor(int ix, int iy, int dir);
	
	int getRowNum();
	int getLogicColNum(int row);
	
	float getWidth();
	float getHeight();

}
