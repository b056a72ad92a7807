/*
 * Checks Timer scheduling. A task that calls cancel inside run stays at one run over five logic
 * steps of 0.1. A task scheduled without a count is still scheduled after its first run.
 */
package com.me.bubengine;

import org.junit.Test;

import static org.junit.Assert.*;

public class TimerTest {
	private final Timer mTimer = new Timer();
	private int mRuns;

	@Test
	public void aTaskThatCancelsItselfInItsRunRunsNoMore() {
		mTimer.schedule(new Timer.Task() {
			@Override public void run(int remaining) { mRuns++; cancel(); }
		}, 0, 0.1f, 3);
		for (int n = 0; n < 5; n++) mTimer.logic(0.1f);
		assertEquals(1, mRuns);
	}

	@Test
	public void aTaskRepeatedForeverStaysScheduledAfterItRuns() {
		Timer.Task task = new Timer.Task() {
			@Override public void run(int remaining) { mRuns++; }
		};
		mTimer.schedule(task, 0, 0.1f);
		mTimer.logic(0.1f);
		assertEquals(1, mRuns);
		assertTrue(task.isScheduled());
	}
}
