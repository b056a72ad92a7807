/*
 * Holds one process-wide current Screen, an edit-mode flag and a listener, all reached through
 * static methods that create the instance on demand. setScreen disposes the previous screen before
 * storing the new one. tempSwitchScreen swaps without disposing and returns the old screen so it
 * can be restored. Both notify the listener.
 */
package com.me.bubengine.navigator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;

public class Navigator {
	//
	// Singleton pattern
	//
	private static Navigator sInstance = null;
	
	//
	// Listeners
	//
	private static Array<LifecycleListener> gameLifeCycleListeners = new Array<LifecycleListener>();
	
	//
	// Data
	//
	private boolean mEditMode;
	private Screen mScreen;
	private NavigatorListener mListener;
	
	//
	// Constructor
	//
	protected Navigator () {
		// Runs on first use, so getInstance needs Gdx.input to exist already.
		Gdx.input.setCatchBackKey(true);
	}
	
	//
	// Instance
	//	
	public static Navigator getInstance () {
		if (sInstance == null) {
			sInstance = new Navigator();
		}
		return sInstance;
	}
	
	//
	// Dispose
	//
	public static void dispose () {
		// Disposes the registered lifecycle listeners and the current screen. The next static call
		// starts a fresh instance with edit mode off and no listener.
		for (LifecycleListener l : gameLifeCycleListeners) l.dispose();
		if (sInstance != null) {
			if (sInstance.mScreen != null) {
				sInstance.mScreen.dispose();
			}
			sInstance = null;
		}
	}
	
	//
	// Edit mode
	//
	public static boolean getEditMode () {
		return getInstance().mEditMode;
	}
	
	public static void setEditMode (boolean editMode) {
		getInstance().mEditMode = editMode;
	}
	
	//
	// Listeners
	//
	public static void setListener (NavigatorListener listener) {
		getInstance().mListener = listener;
	}
	
	//
	// Screen
	//
	public static void setScreen (Screen screen) {
		final Navigator instance = getInstance();
		if (instance.mScreen != null) instance.mScreen.dispose();
		instance.mScreen = screen;
		if (instance.mListener != null) instance.mListener.onSetScreen(screen);
	}
	
	public static void addLifeCycleListener(LifecycleListener listener) {
		gameLifeCycleListeners.add(listener);
	}
	
	public static Screen getScreen () {
		return getInstance().mScreen;
	}
	
	public static Screen tempSwitchScreen (Screen screen) {
		final Navigator instance = getInstance();
		final Screen old = instance.mScreen;
		instance.mScreen = screen;
		if (instance.mListener != null) instance.mListener.onSetScreen(screen);
		return old;
	}
}
