/*
 * Runs timed, repeatable callbacks once per frame. add resets an action's progress and repeat
 * count, then calls onStart. logic advances each action's progress from 0 toward 1 and calls
 * onFinish each time it reaches 1, restarting it until the count reaches zero. A finished or
 * cancelled action is removed on the next pass.
 */
package com.me.bubengine;

import com.badlogic.gdx.utils.Array;

public class ActionManager {
    public static int FOREVER = -1;

    public static abstract class Action {
        public float prog;
        public float progDelta;
        public int todo;

        public abstract void run(float prog);
        public void onStart() {}
        public void onFinish() {}
        public void cancel() { todo = 0; }
        public boolean isRunning() { return todo != 0; }
    }

    private Array<Action> mActions;

    public ActionManager() {
        mActions = new Array<Action>(false, 5);
    }

    public void add(Action action, float duration, int todo) {
        action.prog = 0;
        // Progress rises by progDelta per second, so a duration of 2 gives 0.5 per second and one
        // full run every two seconds.
        action.progDelta = 1 / duration;
        action.todo = todo;
        mActions.add(action);
        action.onStart();
    }

    public void add(Action action, float duration) {
        add(action, duration, 1);
    }

    public void clear() {
        for (int i = 0; i < mActions.size; ++i)
            mActions.get(i).cancel();
        mActions.clear();
    }

    public void logic(float dt) {
        for (int i = 0; i < mActions.size; ++i) {
            Action action = mActions.get(i);

            if (action.todo == 0) {
                // Decrementing i re-checks this slot, because the unordered array's removeIndex
                // moves its last element here.
                mActions.removeIndex(i--);
            } else {
                // run receives the progress from before this step's increment, so its first call
                // gets 0 and it never sees a value of 1 or more.
                action.run(action.prog);
                action.prog += action.progDelta * dt;

                if (action.prog >= 1) {
                    if (action.todo > 0)
                        action.todo -= 1;
                    action.prog = 0;
                    action.onFinish();
                }
            }
        }
    }
}
