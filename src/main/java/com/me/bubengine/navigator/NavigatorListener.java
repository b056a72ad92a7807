/*
 * Told of each new screen set by setScreen or tempSwitchScreen.
 */
package com.me.bubengine.navigator;

import com.badlogic.gdx.Screen;

public interface NavigatorListener {
	public void onSetScreen(Screen screen);
}
