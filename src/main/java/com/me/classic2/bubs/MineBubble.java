/*
 * Spawns a mine explosion effect at its position when the bubble dies.
 */
package com.me.classic2.bubs;

import com.me.classic2.effects.EffectManager;

public class MineBubble extends Bubble {
	public MineBubble(Type type, float x, float y) {
		super(type, x, y);
	}
	
	@Override
	public void onDeath() {
		EffectManager.spawnMineExplosion(posX, posY);
	}
}
