/*
 * Draws a 0.35 second electric bolt between two points, with a looping ring animation at the
 * target. init fixes the endpoints and random time offsets, and logic advances the timer and the
 * ring. draw renders two textured quads through line, which fills vertices with pushVertex, and
 * then draws the ring.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.Util;
import com.me.bubengine.animation.Animation;
import com.me.bubengine.animation.AnimationManager;
import com.me.bubengine.animation.AnimationPlayer;
import com.me.bubengine.effects.Effect;

public class Bolt implements Effect {

    private static float GROWTH_SPEED = 800.0f;
    private float mTimer;
    private float mTimeOffs;
    private float mSrcX, mSrcY;
    private float mDestX, mDestY;
    private float mRingX, mRingY;
    private AnimationPlayer mAnimPlayer;

    /**
     * Source and destination must differ: with a length of 0 the divisions below give NaN.
     */
    public void init(float srcX, float srcY, float destX, float destY) {
        float deltaX = destX - srcX;
        float deltaY = destY - srcY;
        float len = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        deltaX = deltaX / len;
        deltaY = deltaY / len;

        mSrcX = srcX;
        mSrcY = srcY;
        mRingX = destX;
        mRingY = destY;
        // Rebuilding the end from the unit direction and length returns destX and destY, up to
        // rounding.
        mDestX = srcX + deltaX * len;
        mDestY = srcY + deltaY * len;
        mTimer = 0.0f;
        // Random offsets of up to 60 seconds give each bolt its own scroll phase and ring frame.
        mTimeOffs = Util.randf() * 60;
        mAnimPlayer = new AnimationPlayer(AnimationManager.get("effects/electro_ring", 20.0f, Animation.LOOP));
        mAnimPlayer.setTime(Util.randf() * 60);
    }

    /**
     * Writes one vertex as five floats (x, y, packed colour, u, v) and returns the offset just
     * after it.
     */
    public static int pushVertex(
            float[] vertices, int offs,
            float x, float y, Color col, float u, float v) {
        vertices[offs++] = x;
        vertices[offs++] = y;
        vertices[offs++] = col.toFloatBits();
        vertices[offs++] = u;
        vertices[offs++] = v;
        return offs;
    }

    /**
     * Linear interpolation: k 0 gives a and k 1 gives b, so blend(2, 6, 0.25) is 3.
     */
    public static float blend(float a, float b, float k) {
        return a + (b - a) * k;
    }

    /**
     * Builds one quad of four five-float vertices, 20 floats in all, whose half-width across the
     * segment is half the texture height times yScale.
     */
    public static void line(SpriteBatch batch,
            float x0, float y0, float x1, float y1,
            float xScale, float yScale,
            float uoffs, Texture tex, Color col) {
        float vertices[] = new float[20];
        int offs = 0;
        float radius = tex.getHeight() / 2 * yScale;
        float len = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
        // Perpendicular scaled to the radius: from (0,0) to (10,0) with radius 4 it is (0,4),
        // giving corners (0,-4), (0,4), (10,4) and (10,-4).
        float nx = -((y1 - y0) / len) * radius;
        float ny = ((x1 - x0) / len) * radius;
        float u0, u1, v0, v1;
        u0 = 0 + uoffs;
        // u span is length / texture width / xScale: length 128, width 64 and xScale 2 give 1.
        // uoffs shifts it to scroll.
        u1 = len / (float) tex.getWidth() / xScale + uoffs;
        v0 = 0;
        v1 = 1;
        offs = pushVertex(vertices, offs, x0 - nx, y0 - ny, col, u0, v0);
        offs = pushVertex(vertices, offs, x0 + nx, y0 + ny, col, u0, v1);
        offs = pushVertex(vertices, offs, x1 + nx, y1 + ny, col, u1, v1);
        offs = pushVertex(vertices, offs, x1 - nx, y1 - ny, col, u1, v0);
        batch.draw(tex, vertices, 0, vertices.length);
    }

    public void draw(SpriteBatch batch) {
        float x0 = mSrcX;
        float y0 = mSrcY;
        float x1 = mDestX;
        float y1 = mDestY;
        // Time runs backwards from the random offset and drives both the scroll and the pulse of
        // each layer.
        float time = -mTimer + mTimeOffs;

        // faint glow
        line(batch,
                x0, y0,
                x1, y1,
                1.0f,
                1.0f + Util.periodic(time + 0.6f * Util.randf()) * 0.5f,
                time,
                EffectManager.getInstance().boltGlowTex,
                new Color(0.5f, 0.5f, 1, 1));

        // inner flash
        line(batch,
                x0, y0,
                x1, y1,
                2.0f,
                (0.3f + Util.periodic(30.0f * time)) * 0.7f,
                time * 3,
                EffectManager.getInstance().thinBoltTex,
                new Color(0.7f, 0.7f, 1, 1));

        // electro-ring
        TextureAtlas.AtlasRegion reg = mAnimPlayer.getKeyframe();
        // The ring is a fixed 43 by 43, centred on the target and shifted by the region's atlas
        // offsets.
        float sizeX = 43.0f;
        float sizeY = 43.0f;
        batch.draw(reg, mRingX + reg.offsetX - 0.5f * sizeX, mRingY + reg.offsetY - 0.5f * sizeY, sizeX, sizeY);
    }

    @Override
    public void logic(float dt) {
        mTimer += dt;
        mAnimPlayer.logic(dt);
    }

    @Override
    public boolean isDead() {
        return mTimer > 0.35f;
    }

    @Override
    public boolean isOutside(Rectangle bounds, float margin) {
        return false;
    }
}
