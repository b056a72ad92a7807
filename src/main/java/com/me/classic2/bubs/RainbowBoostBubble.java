/*
 * A rainbow boost bubble belongs to all six colour groups, so it matches any plain colour.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Group;

public class RainbowBoostBubble extends Bubble {

	public RainbowBoostBubble(Type type, float x, float y) {
		super(type, x, y);
		getGroupSet().add(Group.RED);
		getGroupSet().add(Group.GREEN);
		getGroupSet().add(Group.BLUE);
		getGroupSet().add(Group.CYAN);
		getGroupSet().add(Group.MAGENTA);
		getGroupSet().add(Group.YELLOW);
	}
}
