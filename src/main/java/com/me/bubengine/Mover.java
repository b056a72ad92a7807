package com.me.bubengine;

public interface Mover {
    void logic(float dt);

    // Set movable to null if you just want the raw getX, getY
    // Setting a movable does not call setPosX, setPosY.
    void setMovable(Movable movable);

    float getX();
    float getY();
    void setActive(boolean active);
    boolean getActive();
    void reset();
    boolean done();

    /**
     * p runs from 0 at the start to 1 at the end. Both movers clamp values above 1.
     */
    void setProgress(float p);

    public static interface Listener {
	void onDone();
    };
};
