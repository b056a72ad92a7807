/*
 * Frame-driven scheduler: logic(dt) counts each task's delay down, runs it once the delay is used
 * up with the number of runs left, then reloads the delay from the interval.
 */
package com.me.bubengine;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class Timer {
	/**
	 * Counting down from -1 never reaches zero, so such a task repeats until cancel.
	 */
	public static final int FOREVER = -1;
	
	public static abstract class Task
	{
		public int todo = 0;
		public float delay = 0.0f;
		public float interval = 0.0f;
		
		public void cancel() {
			todo = 0;
		}
		
		public boolean isScheduled() {
			return todo != 0;
		}
		
		public abstract void run(int remaining);
	}

	private Array<Task> mTasks = new Array<Task>(false, 5);
	
	public void schedule(Task task, float delay, float interval, int iterations) {
		task.delay = delay;
		task.interval = interval;
		task.todo = iterations;
		mTasks.add(task);
	}
	
	public void schedule(Task task, float delay, float interval) {
		schedule(task, delay, interval, FOREVER);
	}
	
	public void schedule(Task task, float delay) {
		schedule(task, delay, 0, 1);
	}
	
	public void clear() {
		for (int i = 0; i < mTasks.size; i++) {
			Task t = mTasks.get(i);
			t.cancel();
		}
		mTasks.clear();
	}
	
	public void logic(float dt) {
		// Finished tasks leave the list only at the start of the next call, before any delay is
		// touched.
		Iterator<Task> it = mTasks.iterator();
		while (it.hasNext()) {
			Task t = it.next();
			if (t.todo == 0) {
				it.remove();
			}
		}
		for (int i = 0; i < mTasks.size; i++) {
			Task t = mTasks.get(i);
			t.delay -= dt;
			if (t.delay <= 0) {
				// Example: delay 1, interval 0.5 and 3 iterations runs with 2, 1 and 0 near 1, 1.5
				// and 2 seconds; overshoot past zero is not carried into the next interval.
				t.todo--;
				t.run(t.todo);
				t.delay = t.interval;
			}
		}
	}

	
}
