/*
 * Predicts a shot's path as a series of dots. update simulates a Particle from the start point in
 * fixed time steps and records every stride-th position. It stops on a grid hit, at a low y, at
 * the length or buffer limit, or past the bounce limit. logic moves the alpha toward the fade
 * target and advances a timer that the pulsing textured draw uses; that overload also skips the
 * first mStart dots.
 */
package com.me.bubengine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

public class AimLine  {
    /**
     * Capacity of the preallocated point buffer, which also caps how many dots one update can
     * record.
     */
    private static final int MAX_POINTS = 300;

    public static enum CollisionTestType {
        NONE, SIMPLE, PRECISE;
    };

    private Vector2[] mArr;
    private int mCounter;
    private float mShotRadScale;
    private final float mMaxLen;
    private int mMaxBounces;
    // Desired spacing in pixels between aim line dots.
    private final float mSpacing;

    private float mFadeRate;
    private float mAlpha;

    private float mTimer;

    private TextureRegion mDotReg;

    /**
     * Index of the first stored dot drawn by the texture-region draw overload.
     */
    private int mStart;

    public AimLine(float shotRadScale, float maxLen,
            float spacing, int maxBounces) {
        mShotRadScale = shotRadScale;
        mMaxLen = maxLen;
        mMaxBounces = maxBounces;
        mSpacing = spacing;

        mArr = new Vector2[MAX_POINTS];
        for (int i = 0; i < MAX_POINTS; ++i)
            mArr[i] = new Vector2(0, 0);

        mDotReg = SpriteSheetManager.findRegion("misc/aimline_particle");
    }

    public void setMaxBounces(int bounces) {
        mMaxBounces = bounces;
    }

    boolean testCollision(Grid g, Particle p) {
        return g.collisionTest(p.posX, p.posY, mShotRadScale);
    }

    public void setStart(int start) {
        mStart = start;
    }

    public void update(Grid g, float startX, float startY,
            float targX, float targY, float shotSpeed, float dt) {
        Vector2 vel = new Vector2(targX, targY);
        Particle p = new Particle(startX, startY);
        vel.nor();
        vel.scl(shotSpeed);
        p.velX = vel.x;
        p.velY = vel.y;

        mCounter = 0;
        int nBounces = 0;
        float len = 0;

        // Each step moves shotSpeed*dt pixels, so stride is how many steps fit in one spacing. For
        // example, spacing 30, speed 850 and dt 0.01 give floor(30/8.5) = 3, so every third step
        // is recorded.
        int stride = (int) Math.floor(mSpacing / (shotSpeed * dt));
        if (stride < 1) stride = 1;

        // The loop ends once posY is at or below half a cell, the grid reports a hit at the scaled
        // shot radius, the buffer is full, or the travelled length reaches mMaxLen.
        for (int i = 0;
                p.posY > g.getCellSize() * 0.5f &&
                !testCollision(g, p) && 
                mCounter < MAX_POINTS &&
                len < mMaxLen;
                ++i) {
            if (i % stride == 0) {
                mArr[mCounter].set(p.posX, p.posY);
                ++mCounter;
            }

            p.logic(dt);
            len += shotSpeed * dt;
            boolean wasOutside = p.keepInBounds(1, -10000,
                    g.getWidth() - 1, g.getHeight() - 1,
                    g.getCellSize() * 0.5f);
            // Each step that keepInBounds reports as outside counts as one bounce. Once bounces
            // exceed mMaxBounces, update returns and keeps the dots recorded so far.
            if (wasOutside) {
                nBounces += 1;
                if (nBounces > mMaxBounces) return;
            }
        }
    }

    public void fadeIn(float duration) {
        mFadeRate = 1 / duration;
    }

    public void fadeOut(float duration) {
        mFadeRate = -1 / duration;
    }

    public void logic(float dt) {
        // Clamping to [0,1] means a fade simply holds at its end value rather than overshooting.
        mAlpha = Util.clampf(mAlpha + mFadeRate * dt, 0, 1);
        mTimer += dt;
    }

    public boolean isVisible() { 
        return mAlpha > 0;
    }

    public void draw(SpriteBatch batch, float particleSize, Color color) {
        if (mAlpha < 0) return;

        // Tints every dot with the given colour at the current alpha. The batch colour is reset to
        // opaque white afterwards so later draws are unaffected.
        batch.setColor(color.r, color.g, color.b, mAlpha);
        for (int i = 0; i < mCounter; ++i) {
            Vector2 v = mArr[i];

            batch.draw(mDotReg,
                    v.x - particleSize, v.y - particleSize,
                    particleSize * 2, particleSize * 2);
        }
        batch.setColor(1, 1, 1, 1);
    }

    public void draw(SpriteBatch batch, float particleSize,
            TextureRegion particleReg) {
        if (mAlpha < 0) return;

        batch.setColor(1, 1, 1, mAlpha);
        for (int i = mStart; i < mCounter; ++i) {
            Vector2 v = mArr[i];

            // (i % 3) shifts each dot's phase by 0, 0.3 or 0.6, so the dots pulse in three
            // staggered groups. The drawn half-size is particleSize scaled by 0.5 plus half the
            // phase.
            float phase = Util.periodic(0.5f * mTimer + (i % 3) * 0.3f);
            float scale = 0.5f + 0.5f * phase;

            float s = particleSize * scale;

            batch.draw(particleReg, v.x - s, v.y - s, s * 2, s * 2);
        }
        batch.setColor(1, 1, 1, 1);
    }
    
    /**
     * Begins and ends its own ShapeRenderer batch, so the renderer must not already be begun when
     * this is called.
     */
    public void debugDraw(ShapeRenderer rend) {
        rend.begin(ShapeRenderer.ShapeType.Line);
        rend.setColor(1, 1, 1, 1);

        for (int i = 0; i < mCounter; ++i) {
            Vector2 v = mArr[i];
            rend.circle(v.x, v.y, 3);
        }

        rend.end();
    }
}
