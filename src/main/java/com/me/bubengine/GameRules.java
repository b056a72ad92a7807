/*
 * Callbacks through which Game hands outcomes to a rule set: shots, wall bounces, pops, falls and
 * parks, per-frame logic, whether to show the aim line, and the round state. The return value of
 * onCollision decides whether the shot parks.
 */
package com.me.bubengine;

import com.badlogic.gdx.math.Rectangle;

public interface GameRules {
//============================================================================
// logic callbacks, called from game logic
//============================================================================
  boolean onBorderCollision();
  void onBounce(BubbleBase bub);
  void onPop(int count);
  void onFall(int count);
  void onPark(int popCount);
  boolean showAimLine();
  void onShot(BubbleBase bub);
  void onLogic(float dt, Rectangle visibleArea);
  Game.State gameState();
//============================================================================
// other callbacks, called from Game directly
//============================================================================
  boolean onCollision(BubbleBase shotBub, BubbleBase hitBub, int parkI, int parkJ);
}
