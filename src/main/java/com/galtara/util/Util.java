/*
 * Gives float wrappers for trig and random values from one shared generator. Also covers clamping
 * and wrapping, linear mapping matrices, rectangle fitting and alignment, wave shapes and an
 * envelope. File handles are placed according to whether the app runs on desktop. The rectangle
 * helpers change the rectangle passed in rather than returning a new one.
 */
package com.galtara.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Random;

// Contains static utilities

public class Util {
	public Util() {
	}

	public static void dummy(Object zaza) {
	}

	public static void dummy() {
	}

	private static String ftos(float f) {
		return String.format("%.2f", f);
	}

	public static float cosf(float a) {
		return (float) Math.cos(a);
	}

	public static float sinf(float a) {
		return (float) Math.sin(a);
	}

	/**
	 * The sum of three uniform values in [-1,1) gives a bell-like spread around mean, always
	 * within 3*dev of it.
	 */
	public static float normRandf(float mean, float dev) {
		return mean + dev*(randf() * 2 - 1 + randf() * 2 - 1 + randf() * 2 - 1);		
	}
	
	public static float sign(float x) {
		return x < 0 ? -1 : 1;
	}
	
	/* pseudo-random number generation */
	private static Random 	sRandom = new Random();
	
	public static float randf() {
		return sRandom.nextFloat();
	}
	
	public static float randf(float min, float max) {
		return sRandom.nextFloat() * (max-min) + min;
	}
	
	public static float randSig() {
		// A negative odd draw gives remainder -1, which still maps to -1, so even draws give 1 and
		// odd draws give -1.
		return (randi() % 2 == 0) ? 1 : -1;
	}
	public static int clampi(int i, int max) {
		if(i < 0) return 0;
		if(i > max) return max;

		return i;
	}

	public static int clampi(int i, int min, int max) {
		if(i < min) return min;
		if(i > max) return max;

		return i;
	}

	public static float clampf(float f) {
		if(f < 0) return 0;
		if(f > 1) return 1;

		return f;
	}

	public static float clampf(float f, float min, float max) {
		if(f < min) return min;
		if(f > max) return max;

		return f;
	}

	public static int wrapi(int i, int n) {
		// Java's remainder keeps the dividend's sign, so the correction moves results into 0..n-1:
		// wrapi(-1, 5) gives -1, then 4.
		int res = i % n;
		if(res < 0) res += n;
		return res;
	}

	public static float repeatf(float t, float length) {
		// Floor-based wrap into [0, length): repeatf(-1, 4) is -1 - (-1*4) = 3.
		float r =  (float) (t - Math.floor(t / length) * length);
		return  r >= 0 ? r : r +length;
	}
	
	public float repeatf(float t, float start, float end) {
		return repeatf(t - start, end - start) + start;
	}
		
	public static int randi() {
		return sRandom.nextInt();
	}

	public static int randi(int max) {
		// The bound is max+1 so that max itself can be returned; max must be at least 0.
		return sRandom.nextInt(max+1);
	}

	public static int randi(int min, int max) {
		return sRandom.nextInt(max - min + 1) + min;
	}

	/* ---------- math --------- */
	public static void mapMat(Matrix4 mat, float sx0, float sy0, float sx1, float sy1, float dx0, float dy0, float dx1, float dy1) {
		// Per-axis slope and intercept, so each point p maps to b + m*p; mapping 0..800 to -1..1
		// gives mx 0.0025 and bx -1. Source ranges need a non-zero width.
		float mx = (dx1 - dx0) / (sx1 - sx0);
		float my = (dy1 - dy0) / (sy1 - sy0);
		
		float bx = dx0 - mx*sx0;
		float by = dy0 - my*sy0;
		
		mat.idt();
		mat.translate(bx, by, 0);
		mat.scale(mx, my, 1);
	}
	
	public static Matrix4 mapMat(float sx0, float sy0, float sx1, float sy1, float dx0, float dy0, float dx1, float dy1) {
		Matrix4 mat = new Matrix4();
		mapMat(mat, sx0, sy0, sx1, sy1, dx0, dy0, dx1, dy1);
		return mat;
	}
	
	/**
	 * Resizes a to the largest size that fits in b while keeping a's aspect ratio, changing only
	 * width and height; a 4x3 inside 16x9 becomes 12x9.
	 */
	public static Rectangle fit(Rectangle a, Rectangle b) {
		float ratioA = a.width / a.height;
		float ratioB = b.width / b.height;

		if(ratioA < ratioB) {
			a.width = b.height * ratioA;
			a.height = b.height;
		}
		else {
			a.width = b.width;
			a.height = b.width / ratioA;
		}
		return a;
	}

	public static float logBlend(float min, float max, float alpha) {
		float logMin = (float) Math.log10(min);
		float logMax = (float) Math.log10(max);
		// Interpolates the exponents, so alpha 0.5 between 10 and 1000 gives 100; both bounds must
		// be positive.
		return (float) Math.pow(10, (logMax - logMin) * alpha + logMin);
	}
	
	public static float squaredDist(float x0, float y0, float x1, float y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;

		return dx*dx + dy*dy;
	}

	public static float dist(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt(squaredDist(x0,y0,x1,y1));
	}

	public static float periodic(float k) {
		double p = 2*Math.PI;
		// Equals (1 - cos(2*pi*k))/2: 0 at whole k and 1 at k = 0.5, with period 1.
		return (float)(1 + Math.sin(0.75*p + p*k))*.5f;
	}

	public static float periodicTri(float t, float freq) {
		float period = 1.0f/freq;

		// Twice the distance of t/period from its nearest integer: 0 at each whole period and 1 at
		// each half.
		return (float)(2*Math.abs(t/period - Math.floor(t/period + 0.5)));
	}

	public static float squareWave(float t, float freq) {
		double p = 2*Math.PI;
		// sin(0.75p + x) equals -cos x, so the output is 0 around whole periods and 1 around half
		// periods; where the sine is exactly zero, sign gives 1.
		return (sign((float)Math.sin(0.75*p + p*freq*t))+1)*.5f;
	}

	/**
	 * Linear attack from 0 to 1 over ta, hold at 1 for ts, then a linear fall over td clamped at
	 * 0; with ta 1, ts 2, td 1 and t 3.5 this gives 0.5.
	 */
	public static float adsEnv(float ta, float ts, float td, float t) {
		float env = 1;

		if(t <= ta) env = t/ta;
		else if(t <= ta + ts) env = 1;
		else env = clampf(1 - (t - ts - ta)/td);

		return env;
	}
	
	public static void setRectCenterX(Rectangle rect, float cx) {
		rect.x = cx - rect.width /2;
	}

	public static void setRectCenterY(Rectangle rect, float cy) {
		rect.y = cy - rect.height /2;
	}
	
	public static void setRectCenter(Rectangle rect, float cx, float cy) {
		rect.x = cx - rect.width /2;
		rect.y = cy - rect.height /2;
	}
	
	public static void setRectMaxX(Rectangle rect, float x) {
		rect.x = x - rect.width;
	}

	public static void setRectMaxY(Rectangle rect, float y) {
		rect.y = y - rect.height;
	}

	public static void setRectMax(Rectangle rect, float x, float y) {
		rect.x = x - rect.width;
		rect.y = y - rect.height;
	}
	
	/**
	 * Only self's position changes; its size is used to place it at the left, centre or right and
	 * the bottom, centre or top of other.
	 */
	public static Rectangle alignRectInside(Rectangle self, Rectangle other, Alignment.AlignX ax, Alignment.AlignY ay) {
		
		switch(ax) {
		case Left:
			self.x = other.x;
			break;
		case Center:
			self.x = other.x + other.width/2 - self.width/2;
			break;
		case Right:
			self.x = other.x + other.width - self.width;
			break;
		}
		
		switch(ay) {
		case Bottom:
			self.y = other.y;
			break;
		case Center:
			self.y = other.y + other.height/2 - self.height/2;
			break;
		case Top:
			self.y = other.y + other.height - self.height;
			break;
		}
		return self;
	}
	

	public static FileHandle getInternalDir(String path) {
		// On desktop, internal files are read from under ./bin/.
		return Gdx.app.getType() != Application.ApplicationType.Desktop ? Gdx.files.internal(path) : Gdx.files.internal("./bin/" + path);
	}
	
	/***
	 * returns a handle inside the assetDir of the android project
	 * (feature is only available in desktop apps)
	 */
	public static FileHandle getWritableAssetHandle(String relPath) {
		if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
			throw new GdxRuntimeException("getWritableInternal only works in desktop apps!");
		}
		
		String assetsPath = Gdx.files.internal("").file().getAbsolutePath();
		// String.replace swaps every "desktop" in the absolute path, and relPath is then resolved
		// under the resulting assets folder.
		assetsPath = assetsPath.replace("desktop", "android") + "/assets/";
		return Gdx.files.absolute(assetsPath + relPath);
	}
	
	public static FileHandle getWritableHandleInBin(String relPath) {
		if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
			throw new GdxRuntimeException("getWritableInternal only works in desktop apps!");
		}
		
		// Local path under ./bin/, reachable only after the desktop check above.
		return Gdx.files.local("./bin/" + relPath);
	}	
}
