/*
 * Draws a box with the remaining shot count that slides in from the right edge. show starts it
 * moving left at 150 units per second. logic stops it once its left edge passes 480 minus the box
 * width, so a 100-wide box stops just left of 380, about 0.67 seconds after show. reset puts it
 * back at its start position.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.bubengine.SpriteSheetManager;

public class ShotCountdown {
    public static float POSX0 = 480;
    public static float POSY0 = 600;

    private BitmapFont mFont;
    private TextureRegion mReg;
    private float mPosX, mPosY;
    private float mVelX;
    private boolean mStop;

    public ShotCountdown() {
        mFont = new BitmapFont();
        mReg = SpriteSheetManager.findRegion("misc/shot_countdown_box");

        mPosX = POSX0;
        mPosY = POSY0;
        mStop = false;
        mVelX = 0;
    }

    public void reset() {
        mPosX = POSX0;
        mPosY = POSY0;
        mStop = false;
        mVelX = 0;
    }

    public void show() {
        mVelX = -150;
    }

    public void logic(float dt) {
        if (mStop) {
            mVelX *= 0;
        }
        else if (mPosX < 480 - mReg.getRegionWidth()) {
            mVelX = 0;
            mStop = true;
        }
        mPosX += mVelX*dt;
    }

    public void draw(SpriteBatch batch, int shotNum) {
        batch.setColor(1, 1, 1, 1);
        batch.draw(mReg, mPosX, mPosY);
        mFont.draw(batch, "" + shotNum, mPosX, mPosY);
    }

    public void dispose() {
        mFont.dispose();
    }
}
