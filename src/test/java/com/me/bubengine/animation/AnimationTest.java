/*
 * Checks which frame an Animation picks over three frames 0.1 apart, for the looping, blinking and
 * still animations the tests name. It also checks that an AnimationPlayer on the looping one never
 * finishes, and that a SequencePlayer finishes once its items have played.
 */
package com.me.bubengine.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

import static org.junit.Assert.*;

public class AnimationTest {
    private final TextureRegion f0 = new TextureRegion(), f1 = new TextureRegion(), f2 = new TextureRegion();
    private final Array<TextureRegion> frames = Array.with(f0, f1, f2);

    @Test
    public void loopWrapsAroundAndNeverFinishesForThePlayer() {
        Animation anim = new Animation(0.1f, frames, 2);
        // 0.15 / 0.1 lies in frame 1; at 0.35 the frame index 3 wraps around to 3 mod 3 = 0.
        assertSame(f1, anim.getKeyFrame(0.15f));
        assertSame(f0, anim.getKeyFrame(0.35f));
        AnimationPlayer player = new AnimationPlayer(anim);
        player.logic(10);
        assertFalse(player.finishedPlaying());
    }

    @Test
    public void blinkGoesForthAndBackOnceThenRestsOnTheFirstFrame() {
        Animation blink = new Animation(0.1f, frames, 6);
        // The blink goes 0, 1, 2 and then back: 0.25 gives frame 2, and 0.35, the fourth frame
        // time, steps back to frame 1; by 0.45 it has finished.
        assertSame(f2, blink.getKeyFrame(0.25f));
        assertSame(f1, blink.getKeyFrame(0.35f));
        assertFalse(blink.isAnimationFinished(0.35f));
        assertSame(f0, blink.getKeyFrame(5));
        assertTrue(blink.isAnimationFinished(0.45f));
    }

    @Test
    public void aStillAtZeroFpsShowsTheFirstFrame() {
        // A frame length of 1 / 0, which is infinity, keeps every time inside frame 0.
        Animation still = new Animation(1f / 0, frames, 0);
        assertSame(f0, still.getKeyFrame(100));
    }

    @Test
    public void aSequenceOfItemsPlaysEachItemOnce() {
        Animation still = new Animation(0.1f, Array.with(f0), 0);
        SequencePlayer seq = new SequencePlayer(new SequencePlayer.Item(still, 0.1f), new SequencePlayer.Item(still, 0.1f));
        seq.logic(0.2f);
        assertFalse(seq.finishedPlaying());
        seq.logic(0.2f);
        assertTrue(seq.finishedPlaying());
    }
}
