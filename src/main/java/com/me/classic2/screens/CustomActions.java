/*
 * Builds scene2d actions: a delayed rise that fades out over its last stretch, and an endless
 * scale wobble. The rise splits one duration between its two legs in proportion to distance, so
 * the speed stays constant.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.me.bubengine.Util;

public class CustomActions {
    /**
     * Creates a delay action with a enveloped move+fadeout action as its
     * target.
     * @param initialDelay The initial delay before the wrapped action starts.
     * @param fadeoutDy The distance to travel till fadeout starts.
     * @param totalDy The total distance to travel
     * @param dur The total duration of the action.
     */
    public static Action createBonusAction(float initialDelay,
            float fadeoutDy, float totalDy, float dur) {
        // Time is shared in proportion to distance: dur 1, fadeoutDy 30 and totalDy 100 give 0.3 s
        // of plain rise, then 0.7 s of rising while fading. totalDy must be non-zero.
        float phase1Dur = dur * fadeoutDy / totalDy;
        float phase2Dur = dur - phase1Dur;

        return Actions.delay(initialDelay, Actions.sequence(
            Actions.moveBy(0, fadeoutDy, phase1Dur),
            Actions.parallel(
                Actions.fadeOut(phase2Dur),
                Actions.moveBy(0, totalDy - fadeoutDy, phase2Dur))));
    }

    /** Applies a wobble transform on the target actor. */
    public static class Wobble extends Action {
        private float mTimer;
        private float mDamping = 1f;
        private float mFreqX, mFreqY;
        private float mMaxScaleX, mMaxScaleY;
        private float mPhaseX, mPhaseY;

        public Wobble() {
            mFreqX = 0.56f;
            mFreqY = -0.7f;
            mMaxScaleX = 0.05f;
            mMaxScaleY = 0.05f;
            // Only the X phase is randomised here; the Y phase stays 0.
            mPhaseX = Util.randf();
        }

        public Wobble(float freqX, float freqY, float maxScaleX, float maxScaleY) {
            mFreqX = freqX;
            mFreqY = freqY;
            mMaxScaleX = maxScaleX;
            mMaxScaleY = maxScaleY;
            mPhaseX = Util.randf();
        }

        public Wobble(float freqX, float freqY, float maxScaleX, float maxScaleY, float phase) {
            mFreqX = freqX;
            mFreqY = freqY;
            mMaxScaleX = maxScaleX;
            mMaxScaleY = maxScaleY;
            mPhaseX = phase;
            mPhaseY = phase;
        }

        /**
         * Damping is applied once per act call, not per second, so the amplitude shrinks faster at
         * higher frame rates; a damping of 1 keeps it constant.
         */
        public Wobble setDamping(float damping) {
            mDamping = damping;
            return this;
        }

        public Wobble setFreq(float freqX, float freqY) {
            mFreqX = freqX;
            mFreqY = freqY;
            return this;
        }

        public Wobble setMaxScale(float maxScaleX, float maxScaleY) {
            mMaxScaleX = maxScaleX;
            mMaxScaleY = maxScaleY;
            return this;
        }

        public Wobble setPhase(float phaseX, float phaseY) {
            mPhaseX = phaseX;
            mPhaseY = phaseY;
            return this;
        }

        /**
         * Never reports completion, so the wobble runs until the action is removed from the actor.
         * Each call overwrites the actor's scale, and the timer advances after use, so the first
         * frame samples time 0.
         */
        @Override
        public boolean act(float delta) {
            mMaxScaleX *= mDamping;
            mMaxScaleY *= mDamping;

            float sx = 1.0f + Util.periodic(mTimer * mFreqX + mPhaseX) * mMaxScaleX;
            float sy = 1.0f + Util.periodic(mTimer * mFreqY + mPhaseY) * mMaxScaleY;
            getActor().setScale(sx, sy);
            mTimer += delta;
            return false;
        }
    }
}
