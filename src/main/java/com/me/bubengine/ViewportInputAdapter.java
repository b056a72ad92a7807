package com.me.bubengine;

import com.badlogic.gdx.InputAdapter;

/**
 * An input adapter that converts window coordinates into logical world
 * coordinates of a viewport and passes them on to a TouchListener.
 */
public class ViewportInputAdapter extends InputAdapter {
	
	private TouchListener mListener;
	private Viewport mViewport;
	
	public ViewportInputAdapter(TouchListener listener, Viewport viewport)
	{
		mListener = listener;
		mViewport = viewport;
	}
	
	/**
	 * Window y is passed unflipped because the viewport is also top-origin. Pointer and button are
	 * dropped, and the listener's result decides whether the event is handled.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		return mListener.touchDown(mViewport.windowToWorldX(x), mViewport.windowToWorldY(y));
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		return mListener.touchDragged(mViewport.windowToWorldX(x), mViewport.windowToWorldY(y));
	}
	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		return mListener.touchUp(mViewport.windowToWorldX(x), mViewport.windowToWorldY(y));
	}
}
