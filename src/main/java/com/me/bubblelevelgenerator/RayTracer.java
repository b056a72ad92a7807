package com.me.bubblelevelgenerator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.Util;

/**
 * Raytracer for 3-way hexagonal grid.
 *
 */
public class RayTracer
{
	private ShapeRenderer mRend;
	private Color[] mColors;
	
	public RayTracer(ShapeRenderer rend, Color[] colors)
	{
		mRend = rend;
		mColors = colors;
	}
	
	//Sign of float.
	private static int sgni(float f)
	{
		return (f<0? -1 : 1);
	}
	
	private static int btoi(boolean b)
	{
		return (b? 1 : 0);
	}
	
	public void setRenderer(ShapeRenderer rend)
	{
		mRend = rend;
	}
	
	public static class HitInfo
	{
		public int hitI, hitJ;
		public int hitType;
		/**
		 * Cells the handler let the ray through. After a reflection the cells from before the
		 * bounce are appended last, so this is not in ray order.
		 */
		public Array<Cell> passedThrough = new Array<Cell>(false, 16); 
		public boolean hit = false;
		/**
		 * Stay -1 until stop() sets them.
		 */
		public int parkI = -1, parkJ = -1;
		
		public void stop(int hitI, int hitJ, int hitType, int parkI, int parkJ)
		{
			hit = true;
			this.parkI = parkI;
			this.parkJ = parkJ;
			this.hitI = hitI;
			this.hitJ = hitJ;
			this.hitType = hitType;
		}
	}
	
	public interface HitHandler
	{
		/**
		 * Handles a collision.
		 * @return Whether to stop at this cell or continue raytracing.
		 */
		public boolean onCollision(int hitI, int hitJ, int hitType);
	}
	
	/**
	 * Steps through half-cell columns, so both row offsets map to whole x values. The park cell is
	 * the last cell entered before the hit. Returns whether a cell stopped the ray.
	 */
	public boolean raytrace(HitInfo hitInfo, HitHandler hitHandler, GridMatrix<Integer> grid, float origX, float origY, float dirX, float dirY, int refs, boolean vis)
	{
		final float cellW = grid.cellSize*0.5f;
		final float cellH = grid.cellSize*GridMatrix.JFACTOR;
		
		//Save original origin and dir, before scaling.
		float realOrigX = origX;
		float realOrigY = origY;
		float realDirX = dirX;
		float realDirY = dirY;
		
		//Scale y so it is the same as with x. Will save the correction to Y at the end.
		dirY *= (cellW/cellH);
		
		//Transform in terms of half-cell columns and rows.
		origX /= cellW;
		origY /= cellH;
		
		
		int x = (int)origX,
			y = (int)origY;
		
		//Initialize walk variables.
		final int stepX = sgni(dirX),
				  stepY = sgni(dirY);
			
		float tMaxX = ((int)(btoi(stepX>0) + origX) - origX)/dirX,
			  tMaxY = ((int)(btoi(stepY>0) + origY) - origY)/dirY;
			
		final float tDeltaX = stepX/dirX,
					tDeltaY = stepY/dirY;
		
		float t = 0;	//Parametric length from origin.
		
		// Odd rows are shifted by half a cell. x=5 gives i=2 in row 0 and in row 1, while x=4
		// gives i=2 in row 0 and i=1 in row 1.
		int i0=(x - y%2)/2, j0=y;		//The previous CELL i and j (of direction).
		
		hitInfo.hit = false;
		hitInfo.passedThrough.clear();
		
		//Walk until the ray leaves the grid rows.
		while (y>=0 && y<grid.rowNum)
		{
			int i = (x - y%2)/2;
			
			// Several half-columns map to one cell, so a cell is tested only on entry. The
			// starting cell is never tested.
			if (i0 != i || j0 != y)
			{
				int hitType = grid.at(i, y);
				
				if (hitType != 0)
				{
					// With no handler, every nonzero cell stops the ray.
					if (hitHandler == null || hitHandler.onCollision(i, y, hitType))
					{
						hitInfo.stop(i, y, hitType, i0, j0);
						break;
					}
					else
					{
						hitInfo.passedThrough.add(new Cell(i, y, hitType));
					}
				}
			}
			
			if (tMaxX < tMaxY)	//Jump to next intersection.
			{
				i0 = i;
				j0 = y;
				t = tMaxX;
				tMaxX += tDeltaX;
				x += stepX;
				
				// The outer half-columns act as walls. The ray restarts at the wall with its x
				// direction mirrored, and refs counts the bounces left. Either way this call's
				// walk ends here.
				if ((x == 0 &&  stepX < 0)
					|| (x == grid.colNum*2-1 &&  stepX > 0))	//This is too hardcoded. But it covers all possibilities.
				{
					//Reflect.
					if (refs > 0)
					{
						//The 0.999 is needed to avoid floating point precision error.
						//Otherwise, the raytrace start point may be COVERED by the light area (consider off-by-1 error).
						float realT = t*0.999f*cellW;
						Array<Cell> passed = new Array<Cell>(hitInfo.passedThrough);	//The call below clears it.
						raytrace(hitInfo, hitHandler, grid, realOrigX+realDirX*realT, realOrigY+realDirY*realT, -realDirX, realDirY, refs-1, vis);
						hitInfo.passedThrough.addAll(passed);
					}
					break;
				}
			}
			else
			{
				i0 = i;
				j0 = y;
				t = tMaxY;
				tMaxY += tDeltaY;
				y += stepY;
			}
		}
		
		//Draw ray.
		if (vis && mRend != null)
		{
			float realT = t*cellW;	//Reverse scaling t. Not real length.

			mRend.begin(ShapeRenderer.ShapeType.Line);
			// Colours are indexed by cell value minus 1, so mColors needs an entry for every
			// nonzero value.
			if (hitInfo.hit) mRend.setColor(mColors[grid.at(hitInfo.hitI, hitInfo.hitJ) - 1]);
			else mRend.setColor(0.5f, 0.5f, 0.5f, 1);
			mRend.line(realOrigX, realOrigY, realDirX*realT+realOrigX, realDirY*realT+realOrigY);
			mRend.end();
		}
		
		return hitInfo.hit;
	}

	public HitInfo shootDebugRay(
		GridMatrix<Integer> grid,
		HitHandler hitHandler,
		float srcX, float srcY,
		float range,
		int refs, int res, int n)
	{
		// Spreads res rays over range, centred on -PI/2. With range 1 and res 3, n=0..2 gives
		// offsets of -0.5, 0 and 0.5. res must exceed 1, and a renderer must be set.
		float ang = -(float)Math.PI/2 - range/2 + (range)/(res-1)*n;

		float dirX = Util.cosf(ang);
		float dirY = Util.sinf(ang);

		HitInfo info = new HitInfo();
		raytrace(info, hitHandler, grid, srcX, srcY, dirX, dirY, refs, true);

		if (info.hit)
		{
			mRend.begin(ShapeRenderer.ShapeType.Filled);
			mRend.setColor(1,1, 0, 1);
			mRend.circle(grid.toWx(info.parkI, info.parkJ), grid.toWy(info.parkJ), 5);
			mRend.end();
		}
		
		return info;
	}
	
	public void test(
		GridMatrix<Integer> grid,
		float range,
		int res,
		int n)
	{
		float srcX = grid.getWidth()/2;			//pivot x
		float srcY = grid.getHeight()-20;	//pivot y
		
		float[] dirXs = new float[res];
		float[] dirYs = new float[res];
		
		float ang = -(float)Math.PI/2 - range/2 + (range)/(res+1)*n;
		float dang = range/res;
		int i;
		for (i=0; i<res; i++)
		{
			dirXs[i] = Util.cosf(ang);
			dirYs[i] = Util.sinf(ang);
			ang += dang;
		}
		
		HitInfo hitInfo = new HitInfo();
		
		for (int q=0; q<n; q++)
		{
			for (i=0; i<res; i++)
			{
				raytrace(hitInfo, null, grid, srcX, srcY, dirXs[i], dirYs[i], 1, false);
			}
			
			// Prints progress as a percentage every 1000 passes.
			if (q % 1000 == 0) System.out.printf("%f\n", ((float)q)/n*100);
		}

	}
	
}
