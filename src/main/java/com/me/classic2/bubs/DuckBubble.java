/*
 * A duck bubble belongs to its colour group plus SPECIAL1. When popped, it spawns a duck effect
 * and a 100-point score particle and is removed at once.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Group;
import com.me.classic2.effects.EffectManager;

public class DuckBubble extends Bubble {
	
	/**
	 * Non-duck types map to Group.NONE.
	 */
	public static Group typeToGroup(Type duckType) {
		Group group;
		
		switch (duckType) {
		case RED_DUCK:
			group = Group.RED;
			break;
		case GREEN_DUCK:
			group = Group.GREEN;
			break;
		case BLUE_DUCK:
			group = Group.BLUE;
			break;
		case CYAN_DUCK:
			group = Group.CYAN;
			break;
		case MAGENTA_DUCK:
			group = Group.MAGENTA;
			break;
		case YELLOW_DUCK:
			group = Group.YELLOW;
			break;
		default:
			group = Group.NONE;
			break;
		}
		
		return group;
	}
	
	/**
	 * Returns null for any group other than the six colours, so callers must check before building
	 * a bubble from the result.
	 */
	public static Bubble.Type groupToType(Group group) {
		Bubble.Type type;
		switch (group) {
		case RED:
			type = Bubble.Type.RED_DUCK;
			break;
		case GREEN:
			type = Bubble.Type.GREEN_DUCK;
			break;
		case BLUE:
			type = Bubble.Type.BLUE_DUCK;
			break;
		case CYAN:
			type = Bubble.Type.CYAN_DUCK;
			break;
		case MAGENTA:
			type = Bubble.Type.MAGENTA_DUCK;
			break;
		case YELLOW:
			type = Bubble.Type.YELLOW_DUCK;		
			break;
		default:
			type = null;
			break;
		}

		return type;
	}
	
	public DuckBubble(Type type, float x, float y) {
		super(type, x, y);
		// The colour group lets it match its colour. SPECIAL1 lets it be picked out as a duck.
		getGroupSet().add(typeToGroup(type));
		getGroupSet().add(Group.SPECIAL1);
	}
	
	@Override
	public void onPop() {
		EffectManager.spawnDuck(posX, posY);
		EffectManager.getInstance().spawnScoreParticle(100, posX, posY);		
		// Unlike NormalBubble, there is no growth phase, so it is removed right away.
		requestDeath();
	}	
}
