/*
 * Callbacks for a touch press, drag and release at a point.
 */
package com.me.bubengine;

public interface TouchListener {

	boolean touchDown(float x, float y);
	boolean touchDragged(float x, float y);
	boolean touchUp(float x, float y);

}
