package com.me.bubengine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

// Hacky way of getting Stage/Actors to draw without having to deal
// with other messy stuff.
public class DrawableActor extends Actor {
    private Drawable mDrawable;

    public DrawableActor(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The Stage's batch must be a SpriteBatch, or this cast throws. parentAlpha is ignored.
        mDrawable.draw((SpriteBatch) batch);
    }
}
