/*
 * Scatters values over a grid with random walks. Ten color walkers and ten black walkers start at
 * random cells. Each walk() moves every walker one cell and wraps at the edges, then stamps the
 * cell it lands on. Color walkers write a random value and black walkers write 0. Black walkers go
 * second, so their 0 wins wherever both kinds land on the same cell in one pass.
 */
package com.me.bubblelevelgenerator;

import com.me.bubengine.GridMatrix;
import com.me.bubengine.Util;

public class GridWalker
{

	private static class Walker
	{

		public int i, j;

		public Walker(int cols, int rows)
		{
			i = Util.randi(cols - 1);
			j = Util.randi(rows - 1);
		}

		public void step(int cols, int rows)
		{
			int dir = Util.randi(3);

			switch (dir)
			{
				case 0:
					i++;
					break;
				case 1:
					i--;
					break;
				case 2:
					j++;
					break;
				case 3:
					j--;
					break;
			}

			//Wrap around the edges.
			if (i<0) i = cols-1;
			else if (i>cols-1) i = 0;
			// A step changes i or j by one, so a single check per axis is enough to wrap to the
			// opposite edge.
			if (j<0) j = rows-1;
			else if (j>rows-1) j = 0;
		}
	}
	private static int COLOR_WALKER_NUM = 10;
	private static int BLACK_WALKER_NUM = 10;

	private GridMatrix<Integer> mGrid;

	private Walker[] mColorWalkers, mBlackWalkers;

	public GridWalker(
		GridMatrix<Integer> grid)
	{
		mGrid = grid;
		mColorWalkers = new Walker[COLOR_WALKER_NUM];
		mBlackWalkers = new Walker[BLACK_WALKER_NUM];

		int i;
		for (i = 0; i < mColorWalkers.length; i++)
		{
			mColorWalkers[i] = new Walker(mGrid.colNum, mGrid.rowNum);
		}
		for (i = 0; i < mBlackWalkers.length; i++)
		{
			mBlackWalkers[i] = new Walker(mGrid.colNum, mGrid.rowNum);
		}
	}

	public void walk()
	{
		int i;
		for (i = 0; i < mColorWalkers.length; i++)
		{
			mColorWalkers[i].step(mGrid.colNum, mGrid.rowNum);
			mGrid.set(mColorWalkers[i].i, mColorWalkers[i].j, Util.randi(3));
		}

		for (i = 0; i < mBlackWalkers.length; i++)
		{
			mBlackWalkers[i].step(mGrid.colNum, mGrid.rowNum);
			mGrid.set(mBlackWalkers[i].i, mBlackWalkers[i].j, 0);
		}
	}

	public void walk(int n)
	{
		for (int i=0; i<n; i++) walk();
	}

}
