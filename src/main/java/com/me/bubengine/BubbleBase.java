/*
 * Base for bubble entities: a Particle with gravity and hooks for collision, neighbour, park, pop,
 * fall and death events. The request methods only set flags, and the default pop and fall hooks
 * request death. Other code reads these flags later through the requested* getters. handleBubVsBub
 * pushes two overlapping bubbles apart.
 */
package com.me.bubengine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class BubbleBase extends Particle implements Movable {
    protected GroupSet mGroupSet = new GroupSet();
    public boolean falling;

    // Should this bubble exist as part of a grid, falling, getting
    // converted into bomb bub, etc?
    // That is, has this bubble come from being shot by the cannon?
    private boolean mTiedToGrid = false;

    protected float mGravity;

    private boolean mRequestedDeath, mRequestedPop, mRequestedReplacement;
    private BubbleBase mReplacement;

    public boolean countFall() {
        return true;
    }

    public void onPop() {
        requestDeath();
    }

    public void onPark() {}
    public void onDeath() {}

    public void onFall() {
        requestDeath();
    }

    public abstract int getType();
    public abstract void draw(SpriteBatch batch, float size);

    public abstract void onCollision(BubbleBase other);
    public abstract void onNeighborPop(BubbleBase other);
    public abstract void onNeighborPark(BubbleBase other);

    @Deprecated
    public void setTiedToGrid(boolean tie) {
        mTiedToGrid = tie;
    }

    public boolean getTiedToGrid() { return mTiedToGrid; }

    protected BubbleBase(float posX, float posY) {
        super(posX, posY);
    }

    public void setPosX(float x) {
        posX = x;
    }

    public void setPosY(float y) {
        posY = y;
    }

    public BubbleBase setVel(float velX, float velY) {
        this.velX = velX;
        this.velY = velY;
        return this;
    }

    public GroupSet getGroupSet() {
        return mGroupSet;
    }

    /**
     * Squared speed is compared against 0.01, so any speed below 0.1 counts as stationary and tiny
     * leftover velocities are ignored.
     */
    public boolean isMoving() {
        return velX * velX + velY * velY > 0.01f;
    };

    public boolean requestedPop() { return mRequestedPop; }
    public boolean requestedDeath() { return mRequestedDeath; }

    public boolean requestedReplacement() {
        return mRequestedReplacement;
    }

    public BubbleBase getReplacement() {
        return mReplacement;
    }

    public void requestDeath() {
        mRequestedDeath = true;
    }
    public void requestPop() {
        mRequestedPop = true;
    }

    /**
     * Flag and replacement are set together, so whenever requestedReplacement is true,
     * getReplacement returns the bubble passed here, even if that was null.
     */
    public void requestReplacement(BubbleBase replacement) {
        mRequestedReplacement = true;
        mReplacement = replacement;
    }

    public void setRequestedPop(boolean pop) {
        mRequestedPop = pop;
    }

    @Override
    public void logic(float dt) {
        // Gravity is added to the vertical velocity before the Particle step runs, so it affects
        // this frame's movement.
        velY += mGravity * dt;
        super.logic(dt);
    }

    public static boolean handleBubVsBub(
            BubbleBase b1, BubbleBase b2,
            float radius,
            float r1, float softness) {
        float dx = b2.posX - b1.posX;
        float dy = b2.posY - b1.posY;

        boolean ret = false;

        // Overlap is tested against twice the single radius, so both bubbles are treated as having
        // the same size.
        float r = radius * 2;
        float len2 = dx * dx + dy * dy;
        if (len2 < r * r) {
            float len = (float) Math.sqrt(len2);

            // Rescales the offset to the overlap depth times softness. For example, radius 10,
            // distance 15 and softness 1 give r = 20 and a push of 5 along the line between the
            // centres.
            dx *= (r - len) / len * softness;
            dy *= (r - len) / len * softness;

            // r1 splits the push between the two bubbles: 0.5 moves each half way, and 0 moves
            // only b2.
            b1.posX -= dx * r1;
            b1.posY -= dy * r1;

            b2.posX += dx * (1 - r1);
            b2.posY += dy * (1 - r1);
            ret = true;
        }

        return ret;
    }

}
