/*
 * Static collection of math, random, matrix, rectangle and file-path helpers around libGDX; all
 * random helpers share one Random instance.
 */
package com.me.bubengine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Random;

public class Util {
	
	private static Random sRandom = new Random();
	
	private static String ftos(float f) {
		return String.format("%.2f", f);
	}
	
	///////////////////////////////////////////////////////////
	//////////////////// TRIGO ////////////////////////////////
	
	public static float cosf(float a) {
		return (float)Math.cos(a);
	}
	
	public static float sinf(float a) {
		return (float)Math.sin(a);
	}
	
	/////////////////////////////////////////////////////////
	////////////////// RANDOM ///////////////////////////////

	public static float normRandf(float mean, float dev) {
		// Three uniforms in [-1, 1) each have variance 1/3, so their sum has standard deviation 1;
		// results have deviation dev and stay within mean ± 3·dev.
		float r = 0;
		r = randf()*2.0f-1.0f;
		r += randf()*2.0f-1.0f;
		r += randf()*2.0f-1.0f;
		return mean + r*dev;
	}

	public static float sign(float x) {
		// Zero counts as positive.
		return x < 0 ? -1 : 1;
	}

	public static float randf(){
		return sRandom.nextFloat();
	}

	public static float randf(float min, float max) {
		return sRandom.nextFloat() * (max-min) + min;
	}

	public static float randSig() {
		// Any odd value, negative included, gives -1 because the remainder is then nonzero.
		return randi() % 2 == 0 ? 1 : -1;
	}

	public static int clampi(int i, int max) {
		return i < 0 ? 0 : (i > max ? max : i);
	}

	public static int clampi(int i, int min, int max) {
		return (i < min ? min : (i > max ? max : i));
	}

	public static float clampf(float f){
		return f < 0 ? 0 : (f > 1 ? 1 : f);
	}

	public static float clampf(float f, float min, float max){
		return (f < min ? min : (f > max ? max : f));
	}
	
	public static int wrapi(int i, int n) {
		// Java's % keeps the dividend's sign, so -1 wrapped by 5 first gives -1, then 4.
		int res = i % n;
		if (res < 0) {
			res += n;
		}
		return res;
	}
	
	public static float repeatf(float t, float length) {
		// Example: t -0.5 with length 2 gives floor(-0.25) = -1, so -0.5 + 2 = 1.5.
		t = (float)(t - Math.floor(t / length) * length);
		return t >= 0 ? t : t + length;
	}
	
	public float repeatf(float t, float min, float max) {
		// Shifts into a range starting at zero: t 5 in [2, 4) gives repeatf(3, 2) = 1, then 3.
		return repeatf(t - min, max - min) + min;
	}

	public static int randi() {
		return sRandom.nextInt();
	}

	public static int randi(int max) {
		// Inclusive of max; a max below 0 makes nextInt throw.
		return sRandom.nextInt(max+1);
	}

	public static int randi(int min, int max) {
		return sRandom.nextInt(max - min + 1) + min;
	}


	

	/////////////////////////////////////////////////////////////////
	////////////////// MATRIX /////////////////////////////////
	
	
	public static void mapMat(Matrix4 mat, float sx0, float sy0, float sx1, float sy1, float dx0, float dy0, float dx1, float dy1) {
		// Solves d = m·s + b through both point pairs; mapping 0..800 onto -1..1 gives mx 0.0025
		// and bx -1, sending 400 to 0.
		float mx = (dx1 - dx0) / (sx1 - sx0);
		float my = (dy1 - dy0) / (sy1 - sy0);
		float bx = dx0 - mx*sx0;
		float by = dy0 - my*sy0;
		mat.idt();
		// Translate then scale on the matrix: points are scaled first, then offset by b.
		mat.translate(bx, by, 0);
		mat.scale(mx, my, 1);
	}

	public static Matrix4 mapMat(float sx0, float sy0, float sx1, float sy1, float dx0, float dy0, float dx1, float dy1) {
		Matrix4 mat = new Matrix4();
		mapMat(mat, sx0, sy0, sx1, sy1, dx0, dy0, dx1, dy1);
		return mat;
	}

	////////////////////////////////////////////////////////////////////
	////////////// SHAPE MANIP ///////////////////////////////////
	
	public static Rectangle fit(Rectangle a, Rectangle b) {
		// Resizes a in place to the largest size of its own aspect ratio inside b, position
		// untouched; 4x3 in 100x50 becomes about 66.7x50.
		float ra = a.width / a.height;
		float rb = b.width / b.height;
		if (ra < rb) {
			a.width = b.height * ra;
			a.height = b.height;
		}
		else {
			a.width = b.width;
			a.height = b.width / ra;
		}
		return a;
	}


	//////////////////////////////////////////
	//////////////// FUNCTIONS ///////////////

	public static float logBlend(float min,float max,float alpha) {
		// Interpolates in log10 space, so min 10, max 1000 and alpha 0.5 give 100; both bounds
		// must be positive.
		float minl = (float) Math.log10(min);
		float maxl = (float) Math.log10(max);
		float val = (float) Math.pow(10, minl + (maxl-minl)*alpha);
		return val;
	}
	
	public static float squaredDist(float x0, float y0, float x1, float y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;
		return dx*dx + dy*dy;
	}

	public static float dist(float x0, float y0, float x1, float y1) {
		return (float)Math.sqrt(squaredDist(x0, y0, x1, y1));
	}
	
	public static float periodic(float k) {
		// The 0.75 phase starts the sine at -1, so the value is 0 at whole k and 1 at half k, with
		// period 1.
		return (1 + (float)Math.sin((2*Math.PI) * (k + 0.75))) * 0.5f;
	}
	
	/**
	 * periodic triangle wave
	 */
	public static float periodicTri(float t, float f) {
		float p = 1.0f/f;
		// Twice the distance from t/p to the nearest integer: 0 at multiples of the period, 1
		// halfway; f 2 and t 0.25 give 1.
		return (float)Math.abs((t/p-Math.floor(t/p+0.5))*2);
	}

	public static float squareWave(float t, float f) {
		// The 3π/2 phase makes the sine equal -cos, so the output is 0 in the first and last
		// quarter of each period and 1 in the middle half.
		return (sign((float)Math.sin(2.0d*Math.PI*f*t + 3.0d*Math.PI/2.0f))+1.0f)*0.5f;
	}
	
	public static float adsEnv(float ta, float ts, float td, float t) {
		float ret = 1.0f;
		if (t <= ta) {
			ret = t / ta;
		}
		else if (t <= ta+ts) {
			ret = 1.0f;
		}
		else {
			// Linear decay after ta + ts over td: ta 1, ts 2, td 1 at t 3.5 gives 0.5, and clampf
			// holds 0 afterwards.
			float x = (t - ts - ta) / td;
			ret = clampf(1-x);
		}
		return ret;
	}
	
	// shapes positionning ///////////////////////////////////////////////////////////////////////
	
	public static void setRectCenterX(Rectangle rect, float cx) {
		rect.x = cx - rect.width / 2;
	}
	
	public static void setRectCenterY(Rectangle rect, float cy) {
		rect.y = cy - rect.height/2;
	}
	
	public static void setRectCenter(Rectangle rect, float cx, float cy) {
		rect.x = cx - rect.width / 2;
		rect.y = cy - rect.height/2;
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
	
	// files //////////////////////////////////////////////////////////
	
	public static FileHandle getInternalDir(String path) {
		// Outside Android the path is looked up under ./bin/.
		return Gdx.app.getType() == Application.ApplicationType.Android ?
				Gdx.files.internal(path) : Gdx.files.internal("./bin/" + path); 
	}

	public static FileHandle getWritableAssetHandle(String relPath) {
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			throw new GdxRuntimeException("getWritableInternal only works in desktop apps!");
		}

		// Every 'desktop' in the absolute internal root path becomes 'android' before /assets/ is
		// appended, so a root ending in game-desktop leads to game-android/assets/.
		String assetsPath = Gdx.files.internal("").file().getAbsolutePath();
		assetsPath = assetsPath.replace("desktop", "android");
		assetsPath += "/assets/";

		return Gdx.files.absolute(assetsPath + relPath);
	}
	
	public static FileHandle getWritableHandleInBin(String relPath) {
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			throw new GdxRuntimeException("getWritableInternal only works in desktop apps!");
		}

		return Gdx.files.local("./bin/" + relPath);
	}

}
