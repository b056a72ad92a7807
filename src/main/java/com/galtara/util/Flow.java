/*
 * Runs one-shot events, each gated by a predicate and firing an action at most once until reset.
 * add gives each event a handle holding its list index. trigger fires one event explicitly and
 * then sweeps the list for other events whose predicates have become true. Events are never
 * removed, so handle indices stay valid.
 */
package com.galtara.util;

import com.badlogic.gdx.utils.Array;

public class Flow {
    public Flow() {}

    private Array<Event> events = new Array<Event>(6);

    public EventHandle add(Event item) {
        EventHandle h = new EventHandle(events.size);
        item.index = events.size;

        events.add(item);

        return h;
    }

    // Invoke the actions of untriggered events whose predicates now hold.
    private void refresh() {
        // A single pass in list order: if an action enables an event earlier in the list, that
        // event waits until the next trigger call.
        for (Event e : events) {
            if (!e.triggeredFlag && e.predicate(this)) {
                e.action(this);
                e.triggeredFlag = true;
            }
        }
    }

    /**
     * Only clears the flags; no actions are rerun until a later trigger.
     */
    public void reset() {
    	for(Event e : events) {
            e.triggeredFlag = false;
    	}
    }
    
    public void trigger(EventHandle handle) {
        Event event = events.get(handle.index);

        // Fails when the event has already fired or its predicate is false, and in both cases
        // refresh is not reached.
        if (event.triggeredFlag) throw new RuntimeException("Attempted to retrigger flow event.");
        if (event.predicate(this)) {
            event.action(this);
            event.triggeredFlag = true;
        } else {
            throw new RuntimeException("Triggered flow event predicate returned 'false'.");
        }

        refresh();
    }

    public boolean beenTriggered(EventHandle handle) {
        return events.get(handle.index).triggeredFlag;
    }

    /**
     * Returned when adding flow event.
     */
    public class EventHandle {
    	protected int index;

        protected EventHandle(int i) {
            index = i;
        }
    }

    public abstract class Event {
        protected int index;
        protected boolean triggeredFlag;

        public abstract boolean predicate(Flow flow);

        public abstract void action(Flow flow);
    }
}
