/*
 * When a neighbour parks beside it, requests replacement by a NormalBubble of the neighbour's
 * first group that fades out from rainbow; a neighbour whose first group is Group.NONE changes
 * nothing.
 */
package com.me.classic2.bubs;

import com.me.bubengine.Group;

public class RainbowBubble extends Bubble {

    public RainbowBubble(Type type, float x, float y) {
        super(type, x, y);
    }

    @Override
    public void onNeighborPark(Bubble neigh) {
        if (neigh.getGroupSet().getFirst() != Group.NONE) {
            NormalBubble rep = new NormalBubble(neigh.getGroupSet().getFirst());
            rep.fadeOutRainbow();
            requestReplacement(rep);
        }
    }
}
