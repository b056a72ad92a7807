/*
 * Receives the positions that movers push each time they advance.
 */
package com.me.bubengine;

public interface Movable {
    void setPosX(float posX);
    void setPosY(float posY);
}
