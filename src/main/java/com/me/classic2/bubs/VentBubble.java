/*
 * Gives a falling bubble a sideways speed of 50 to 200 in a random direction.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Util;

public class VentBubble extends Bubble {

    public VentBubble(Type type, float x, float y) {
        super(type, x, y);
    }

    @Override
    public void onFall() {
        super.onFall();
        this.velX = Util.randf(50, 200) * Util.randSig();
    }

}
