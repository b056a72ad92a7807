/*
 * Animates a numeric label toward a target score. setVal and add move the target, and each logic
 * call moves the shown value a tenth of the remaining gap, capped by mMaxDelta when rising.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Score {

    //--------------------------- Members ---------------------------
    private float mCurrVal;
    private float mTargetVal;
    private Label mLabel;
    private float mMaxDelta;

    public Score(Label lab, int val) {
        mLabel = lab;
        mMaxDelta = 500;
        reset(val);
    }

    public void setMaxDelta(float maxDelta) {
        mMaxDelta = maxDelta;
    }

    public void reset(int val) {
        mLabel.setText("" + val);
        mCurrVal = val;
        mTargetVal = val;
    }

    public void setVal(int val) {
        mTargetVal = val;
    }

    public void instantSetVal(int val) {
        mTargetVal = val;
        mCurrVal = val;
        refresh();
    }

    public void add(int points) {
        mTargetVal += points;
    }

    public int getVal() {
        return (int)mCurrVal;
    }

    public Label getLab() {
        return mLabel;
    }

    public void refresh() {
        // Rounds to the nearest integer and adds the locale's grouping separators, e.g. 12345.6
        // shows as 12,346.
        String str = String.format("%,d", (int)(mCurrVal+0.5f));
        mLabel.setText("" + str);
    }

    private float currValDelta() {
        // e.g. from 0 toward 1000 the steps are 100, then 90, then 81; toward 10000 the first step
        // of 1000 is capped at 500.
        return Math.min((mTargetVal - mCurrVal)*0.1f, mMaxDelta);
    }

    public boolean stabilized(float err) {
        return Math.abs(currValDelta()) < err;
    }

    public void logic(float dt) {
        mCurrVal += currValDelta();
        refresh();
    }
}
