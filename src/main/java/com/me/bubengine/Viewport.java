package com.me.bubengine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Maps a world rectangle onto a screen rectangle whose y is measured down from the top of the
 * window. World y therefore grows downward on screen.
 */
public class Viewport {
	
	/** The screen area that we're drawing into */
	private Rectangle mScreenRect;
	
	/** The logical "world" coordinates that are mapped into that desired screen area */
	private Rectangle mWorldRect;
	
	/** Rectangle used while setting the scissor rectangle */
	private Rectangle mScissorRect;
	
	public Viewport(Rectangle screen, Rectangle world)
	{
		// Copies, so later changes to the caller's rectangles do not move this viewport.
		mScreenRect = new Rectangle(screen);
		mWorldRect = new Rectangle(world);
		mScissorRect = new Rectangle();
	}
	
	/**
	 * Both rectangles start at zero size, so the conversions divide by zero until setup or set is
	 * called.
	 */
	public Viewport()
	{
		mScreenRect = new Rectangle();
		mWorldRect = new Rectangle();
		mScissorRect = new Rectangle();
	}
	
	/**
	 * Returns the live rectangle; changing it moves the viewport.
	 */
	public Rectangle getWorldRect()
	{
		return mWorldRect;
	}
	
	public Rectangle getScreenRect()
	{
		return mScreenRect;
	}
	
	/**
	 * Places the rectangle so its largest y equals the given y. Because of the downward
	 * projection, that edge is the bottom on screen.
	 */
	public void setWorldRectBottom(float y)
	{
		mWorldRect.y = y - mWorldRect.height;
	}
	
	public void setWorldRectCenter(float x, float y)
	{
		mWorldRect.x = x - mWorldRect.width * .5f;
		mWorldRect.y = y - mWorldRect.height * .5f;
	}
	
	public void pushScissor()
	{
		// Flips the top-origin rectangle into the bottom-origin box the scissor stack expects.
		// Example: window 600 high, y 100, height 200 gives a scissor y of 300.
		mScissorRect.set(
				mScreenRect.x, 
				Gdx.graphics.getHeight() - mScreenRect.height - mScreenRect.y, 
				mScreenRect.width, 
				mScreenRect.height);
		
		// Must be matched by popScissor.
		ScissorStack.pushScissors(mScissorRect);
	}
	
	public void popScissor()
	{
		ScissorStack.popScissors();
	}
	
	/**
	 * Keeps the world width iw fixed and derives the height from the screen's aspect ratio,
	 * clamped to [ihMin, ihMax]. When clamped, the screen area shrinks on one axis and is centred.
	 * Example: 800x600, iw 100 gives 75; with ihMin 80, width becomes 750 and x is offset by 25.
	 */
	public void setup(Rectangle screenArea, float iw, float ihMin, float ihMax) 
	{
        // The "viewport" is the constraint on the screen
        float sw = screenArea.width;
        float sh = screenArea.height;
        
        // This is the aspect ratio of the constraint
        float siaspectratio = sh / sw;

        // The inertial height we get if we keep the specified inertial width at the screen's aspect ratio
        float iy = siaspectratio * iw;
        if (iy < ihMin) {
                // Too short: use the minimum height and narrow the screen area to match
                iy = ihMin;
                sh = screenArea.height;
                sw = iw/ihMin * sh;
        } else if (iy > ihMax) {
        	// Too tall: use the maximum height and shorten the screen area to match
                iy = ihMax;
                sw = screenArea.width;
                sh = sw / (iw / iy);
        }

        // The viewport screen size is the actual screen size but with the width
        // and height constrained to this aspect ratio
        mScreenRect.set(screenArea.x + (screenArea.width - sw)/2, screenArea.y + (screenArea.height - sh)/2, sw, sh);
        
        // The world size is the specified width and the derived height
        mWorldRect.set(0, 0, iw, iy);
    }
	
	public void apply(Stage stage)
	{
		OrthographicCamera cam = (OrthographicCamera) stage.getCamera();
		
		Rectangle w = mWorldRect;
		Rectangle s = mScreenRect;
		
		// Resets the position first, so the translate below is absolute rather than accumulating
		// across calls.
		cam.position.set(cam.zoom * cam.viewportWidth / 2, cam.zoom * cam.viewportHeight / 2, 0);
		// This reduces to w.x - s.x * w.width / s.width, the world coordinate that lands on window
		// edge 0.
		cam.translate(-((w.x + w.width) * s.x - (s.x + s.width) * w.x) / s.width, 
				      -((w.y + w.height) * s.y - (s.y + s.height) * w.y) / s.height);
		stage.draw();
	}
	
	public void apply(SpriteBatch batch)
	{
		Rectangle w = mWorldRect;
		Rectangle s = mScreenRect;
		
		// World units spanning the whole window. Example: world width 100, window 800, screen rect
		// 400 gives 200.
		float scaleX = w.width * Gdx.graphics.getWidth() / s.width;
		float scaleY = w.height * Gdx.graphics.getHeight() / s.height;
		
		float x = -((w.x + w.width) * s.x - (s.x + s.width) * w.x) / s.width;
		float y = -((w.y + w.height) * s.y - (s.y + s.height) * w.y) / s.height;
		
		// The larger y goes in the bottom slot, so the projection is y-down to match the screen
		// rectangle and touch input.
		batch.getProjectionMatrix().setToOrtho(
				x,  		// min x
				x + scaleX,  // max x
				y + scaleY,  // max y
				y,  // min y
				0,	// near
				1   // far
				);
	}
	
	public float toScreenWidth(float w)
	{
		return mScreenRect.width / mWorldRect.width * w;
	}
	
	public float toScreenHeight(float h)
	{
		return mScreenRect.height / mWorldRect.height * h;
	}
	
	/** Given a window x coordinate, compute our logical x coordinate */
	public float windowToWorldX(float winX)
	{
		return mWorldRect.x + (winX - mScreenRect.x) / mScreenRect.width * mWorldRect.width;
	}
	
	/** Given a window y coordinate, compute our logical y coordinate */
	public float windowToWorldY(float winY)
	{
		return mWorldRect.y + (winY - mScreenRect.y) / mScreenRect.height * mWorldRect.height;
	}
}
