package com.me.bubblelevelgenerator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.Util;

public class Generator
{
	/**
	 * Tuning for one band of rows. Index k of typeWeights and typeStdev is colour value k+1 in
	 * meat's output, so both arrays need one entry per colour.
	 */
	public static class Section
	{
		public int secLen;
		public float secLenStdev;
		public float obstacleWeight, colorWeight, miscWeight;
		public float clumping, clumpingStdev;

		public float[] typeWeights;	//weight of each color
		public float[] typeStdev;
		
		public Section(){}
		
		/**
		 * Fills all type weights of the section with defWeight and the variations with 0.
		 */
		public Section(int typeNum, float defWeight, float clumping)
		{
			typeWeights = new float[typeNum];
			typeStdev = new float[typeNum];
			
			for (int i=0; i<typeNum; i++)
			{
				typeWeights[i] = defWeight;
				typeStdev[i] = 0;
			}
			this.clumping = clumping;
		}
		
		/**
		 * Returns a new section and leaves other unchanged. Only the type weights, clumping and
		 * secLen are drawn from other. The spreads and the obstacle, colour and misc weights are
		 * not carried over. secLen is clamped at 0, so a negative draw gives an empty section.
		 */
		public static Section copyWithVariation(Section other)
		{
			int typeNum = other.typeWeights.length;
			Section result = new Section(typeNum, 0, 0);
			
			for (int i=0; i<typeNum; i++)
			{
				result.typeWeights[i] = Util.normRandf(other.typeWeights[i], other.typeStdev[i]);
			}
			result.clumping = Util.normRandf(other.clumping, other.clumpingStdev);
			result.secLen = Math.max((int)Util.normRandf(other.secLen, other.secLenStdev), 0);
			
			return result;
		}
	}
	
	/**
	 * Cell states for skeleton grids. UNVISITED is 0, so fill(UNVISITED) marks every cell as not
	 * yet decided.
	 */
	public static int EMPTY=-1, FULL=1, UNVISITED=0;

	/**
	 * Fill grows down from row 0. A cell is only rolled if one of its six neighbours is already
	 * FULL, and that includes cells set earlier in this same pass. Cells with no FULL neighbour
	 * stay UNVISITED, not EMPTY.
	 */
	public static void skeleton(
		GridMatrix<Integer> mat,
		float ftop,
		float f0,
		float fmax,
		float df, 
		boolean sym)
	{
		mat.fill(UNVISITED);

		int i, j, k, colNum;

		//Generate the top.
		for (i=0; i<(mat.getLogicColNum(0)+1)/2; i++)
		{
			// Only the left half of row 0, rounded up, is filled. With 9 columns that is 5 cells.
			mat.set(i, 0, Util.randf()<ftop? FULL : EMPTY);
		}

		// Keeps the starting chance so it can be restored every 10 rows.
		float zaza = f0;
		//Generate the rest of the grid.
		for (j=1; j<mat.rowNum; j++)
		{
			//Adjust the fill chance.
			f0 += df;
			// The chance rises by df per row up to fmax and returns to the start on rows 10, 20
			// and so on. With f0=0.5, df=0.1 and fmax=0.9, rows 1-4 use 0.6-0.9 and row 10 uses
			// 0.5 again.
			if (f0 > fmax) f0 = fmax;
			if (j % 10 == 0) f0 = zaza;

			if (sym)
			{
				// With sym only the left half is generated, so symmetry() must run afterwards.
				colNum = (mat.getLogicColNum(j)+1)/2;
			}
			else
			{
				colNum = mat.getLogicColNum(j);
			}

			for (i=0; i<colNum; i++)
			{
				if (mat.at(i, j) == UNVISITED)
				{
					//If any neighbors are filled, try to fill this cell.
					for (k=0; k<6; k++)
					{
						Integer neigh = mat.getNeighbor(i, j, k);
						if (neigh != null)
						{
							if (neigh == FULL)
							{
								// The break rolls each cell once, however many FULL neighbours it
								// has.
								mat.set(i, j, Util.randf()<f0? FULL : EMPTY);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	public static float luma(Color col)
	{
		// Rec. 601 luma weights. The result is in 0..1 when the channels are.
		return 0.299f*col.r + 0.587f*col.g + 0.114f*col.b;
	}
	
	public static float lumaSample(Pixmap pixmap, float x0, float y0, float r)
	{
		int minx = (int)Math.floor(x0-r);
		int miny = (int)Math.floor(y0-r);
		int maxx = (int)Math.ceil(x0+r);
		int maxy = (int)Math.ceil(y0+r);
		
		float sum = 0;
		int count = 0;
		for (int i=minx; i<=maxx; i++)
		{
			for (int j=miny; j<=maxy; j++)
			{
				if (Util.squaredDist(i, j, x0, y0) <= r*r)
				{
				}
			}
		}
		
		return sum/count;
	}
	
	public static void skeleton(GridMatrix<Integer> mat, Pixmap pixmap)
	{
		Color col = new Color();
		for (int j=0; j<mat.getHeight(); j++)
		{
			for (int i=0; i<mat.getWidth(); i++)
			{
				// Pixmap pixels per world unit. A 512 px wide pixmap over a 256 wide grid gives
				// k=2.
				float k = ((float)pixmap.getWidth()) / mat.getWidth();
				float sx = mat.toWx(i, j)*k;
				float sy = mat.toWy(j)*k;
				mat.set(i, j, lumaSample(pixmap, sx, sy, mat.cellSize*0.5f)>0.2f?FULL:EMPTY); 
			}
		}
	}
	
	/**
	 * Counts FULL cells over the whole row but divides by half the column count. With 10 columns,
	 * 5 FULL cells give 1.0.
	 */
	public static float rowFillRate(GridMatrix<Integer> mat, int j)
	{
		int c=0;
		for (int i=0; i<mat.getLogicColNum(j); i++)
		{
			if (mat.at(i, j) == FULL) c++;
		}
		
		return c / (mat.colNum/2f);
	}
	
	public static void skeleton(
		GridMatrix<Integer> mat,
		float[] chances)
	{
		// This version always generates only the left half, so symmetry() is needed afterwards.
		mat.fill(UNVISITED);

		int i, j, k, colNum;

		//Generate the top.
		for (i=0; i<(mat.getLogicColNum(0)+1)/2; i++)
		{
			mat.set(i, 0, Util.randf()<chances[0]? FULL : EMPTY);
		}

		float f;
		float[] fillRate = new float[mat.rowNum];

		for (j=1; j<mat.rowNum; j++)
		{
			//Interpolate for the fill chances between the sections.
			float t = ((float)j)/((float)mat.rowNum-1)*(chances.length-1);
			int ti = (int)t;
			float alpha = t - ti;
			if (ti < chances.length-1)
			{
				fillRate[j] = chances[ti]*(1-alpha) + chances[ti+1]*(alpha);
			}
			else
			{
				fillRate[j] = chances[ti];	//The last section.
			}
		}

		for (j=1; j<mat.rowNum; j++)
		{
			// New cells only grow next to FULL cells, so a sparse row above raises the chance. A
			// target of 0.5 under a row at 0.8 gives 0.625. The clamp keeps f a probability.
			f = fillRate[j] / rowFillRate(mat, j-1);
			if (f > 1) f = 1;
			
			colNum = (mat.getLogicColNum(j)+1)/2;

			for (i=0; i<colNum; i++)
			{
				if (mat.at(i, j) == UNVISITED)
				{
					//If any neighbors are filled, try to fill this cell.
					for (k=0; k<6; k++)
					{
						Integer neigh = mat.getNeighbor(i, j, k);
						if (neigh != null)
						{
							if (neigh == FULL)
							{
								mat.set(i, j, Util.randf()<f? FULL : EMPTY);
								break;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Copies each row's left half onto its right half. With 9 columns, cells 0-3 go to 8-5 and the
	 * middle cell 4 is kept.
	 */
	public static void symmetry(GridMatrix<Integer> mat)
	{
		int i, j, di;
		for (j=0; j<mat.rowNum; j++)
		{
			for (i=0; i<mat.getLogicColNum(j)/2; i++)
			{
				//Reverse indices.
				di = mat.getLogicColNum(j) - i - 1;
				mat.set(di, j, mat.at(i, j));
			}
		}
	}

	/**
	 * arr must have a nonzero sum.
	 */
	private static void normalize(float[] arr)
	{
		float sum=0;
		int i;
		for (i=0; i<arr.length; i++)
		{
			sum += arr[i];
		}
		for (i=0; i<arr.length; i++)
		{
			arr[i] /= sum;
		}
	}

	private static int findFirstLarger(float[] arr, float val)
	{
		int i, ret;
		for (i=0; i<arr.length; i++)
		{
			if (arr[i] > val)
			{
				return i;
			}
		}
		// Falls back to the last index when rounding leaves the final bound below val.
		ret = arr.length - 1;	//Rounding left val past the last interval.
		System.out.print("WTF!");
		return ret;
	}

	/**
	 * Works on a clone, so the caller's weights are untouched. Weights {1,3} become bounds
	 * {0.25,1.0}: a draw of 0.4 picks 1, a draw below 0.25 picks 0.
	 */
	private static int weightedRand(float[] weights)
	{
		float[] intervals = weights.clone();
		normalize(intervals);
		int i;

		//Distribute the intervals.
		float accum = 0;
		float temp;
		for (i=0; i<intervals.length; i++)
		{
			temp = intervals[i];
			intervals[i] += accum;
			accum += temp;
		}

		float f = Util.randf();
		
		return findFirstLarger(intervals, f);
	}

	/**
	 * Interpolates exponents. logBlend(0.01, 100, 0.5) = 10^(4*0.5 - 2) = 1.
	 */
	public static float logBlend(float min, float max, float alpha)
	{
		float ming = (float)Math.log10(min);
		float maxg = (float)Math.log10(max);
		return (float)Math.pow(10, (maxg - ming)*alpha + ming);
	}
	
	/**
	 * Output 0 means no bubble and k+1 means colour k. Rows are scanned top-down and left to
	 * right, so only cells already coloured affect a cell. A clumping above 1 favours repeats and
	 * below 1 avoids them. Two neighbours of one colour with clumping 3 multiply its weight by 9.
	 */
	public static void meat(
		GridMatrix<Integer> result,
		GridMatrix<Integer> skeleton,
		float[] baseWeights, float clumping)
	{
		float[] weights = new float[baseWeights.length];
		// Zero keeps unset neighbours from counting as colours.
		result.fill(0);
		int i, j, k;

		for (j=0; j<skeleton.rowNum; j++)
		{
			for (i=0; i<skeleton.getLogicColNum(j); i++)
			{
				if (skeleton.at(i, j) == FULL)
				{
					//Reset the weights.
					for (k=0; k<weights.length; k++)
					{
						weights[k] = baseWeights[k];
					}

					//Adjust the weight of colors already in the neighbors.
					for (k=0; k<6; k++)
					{
						Integer neigh = result.getNeighbor(i, j, k);
						if (neigh != null)
						{
							if (neigh > 0)
							{
								//Multiply each time so that we weight by counts, not unique colors.
								weights[result.getNeighbor(i, j, k) - 1] *= clumping;
							}
						}
					}

					result.set(i, j, Generator.weightedRand(weights)+1);
				}
			}
		}
	}
	
	public static void meat(
		GridMatrix<Integer> result,
		GridMatrix<Integer> skeleton,
		Section[] origSections)
	{
		//Save and clone the generator-instance specific or variated data.
		Section[] sections = new Section[origSections.length];
		for (int i=0; i<sections.length; i++)
		{
			sections[i] = Section.copyWithVariation(origSections[i]);
		}
		// Needs at least one section, and every section must have the same number of type weights.
		float[] weights = new float[sections[0].typeWeights.length];

		//Helper variables.
		int i, j, k;
		int currSecIndex = 0;
		int nextSectionJ = sections[0].secLen;

		result.fill(0);	//Start by having nothing.

		//Count the total length in rows of all the section.
		int secLenSum = 0;
		for (i=0; i<sections.length; i++){secLenSum += sections[i].secLen;}
		
		// Rows past the total section length stay 0.
		for (j=0; j<Math.min(skeleton.rowNum, secLenSum); j++)
		{
			//Find the current section index for the row.
			while (j == nextSectionJ)
			{
				currSecIndex++;
				if (currSecIndex > sections.length-1)
				{
					currSecIndex = sections.length-1;	//Pin it to the last one.
					nextSectionJ = skeleton.rowNum;
				}
				else
				{
					nextSectionJ += sections[currSecIndex].secLen;
				}
			}
			
			for (i=0; i<skeleton.getLogicColNum(j); i++)
			{
				if (skeleton.at(i, j) == FULL)
				{
					//Set up the initial weights.
					for (k=0; k<weights.length; k++)
					{
						weights[k] = sections[currSecIndex].typeWeights[k];
					}
					
					//Adjust the weight of colors already in the neighbors.
					for (k=0; k<6; k++)
					{
						Integer neigh = result.getNeighbor(i, j, k);
						if (neigh != null)
						{
							if (neigh > 0)
							{
								//Multiply each time so that we weight by counts, not unique colors.
								weights[result.getNeighbor(i, j, k) - 1] *= Util.logBlend(0.01f, 100f, sections[currSecIndex].clumping);
							}
						}
					}

					result.set(i, j, Generator.weightedRand(weights)+1);
				}
			}
		}
	}
	
}
