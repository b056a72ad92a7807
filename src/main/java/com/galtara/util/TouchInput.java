/*
 * Tracks one pointer across frames. Each frame, update receives the raw position, a transform for
 * it, the down state, whether the point is in the accepted area, and the time. The edge queries
 * compare this call's down state with the previous call's, so they only hold until the next
 * update.
 */
package com.galtara.util;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class TouchInput {
	private Vector3			lastPos;
	
	private boolean			touching;
	private boolean 		wasTouching;
	private boolean			touchStartedInValidArea;
	
	private boolean			isInValidArea;
	
	private float			touchStartTime;
	private float 			touchDuration;
	
	public TouchInput() {
		lastPos = new Vector3();
	}

	public void update(float px, float py, Matrix4 mat, boolean t, boolean isInValidArea, float systime) {		
		
		// Vector3.mul transforms lastPos in place by mat, so lastX and lastY are in the matrix's
		// target space.
		lastPos.set(px, py, 0).mul(mat);
		
		wasTouching = touching;
		touching = t;
		
		this.isInValidArea = isInValidArea;
		
		// do not trigger action if touching starts outside of the valid area
		if(t && !wasTouching) {
			touchStartedInValidArea = isInValidArea;
		}
		
		// fix down-start time
		if(justTouched()) touchStartTime = systime;
		
		// update touch-down duration
		if(touching) touchDuration = systime - touchStartTime;
	}
	
	/**
	 * Keeps its last value after release, because it is only recomputed while the pointer is down.
	 */
	public float lastTouchDuration() {
		return touchDuration;
	}
	
	public float lastX() {
		return lastPos.x;
	}
	
	public float lastY() {
		return lastPos.y;
	}

	public boolean justTouched() {
		return isInValidArea && touching && !wasTouching;
	}
	
	public boolean justReleased() {
		return touchStartedInValidArea && wasTouching && !touching;
	}
	
	public boolean touching() {
		return touchStartedInValidArea && touching;
	}
}
