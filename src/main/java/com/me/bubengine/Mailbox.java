package com.me.bubengine;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

// A map where one key corresponds to one queue of arbitrary items.
// The key is the Class, and retrieval is simply done by calling
// pop with the class as the argument.
//
// For now the key must be the Class.getSimpleName()
public class Mailbox {
    /**
     * Items are keyed by simple class name. Same-named classes in different packages share a
     * queue, and subclass items go under their own name.
     */
    private Map<String, LinkedList<Object>> mQueueMap;

    public Mailbox() {
	mQueueMap = new HashMap<String, LinkedList<Object>>();
    }

    public void push(Object obj) {
	String clsName = obj.getClass().getSimpleName();
	LinkedList<Object> queue = mQueueMap.get(clsName);
	if (queue == null) {
	    queue = new LinkedList<Object>();
	    mQueueMap.put(clsName, queue);
	}
	queue.add(obj);
    }

    public boolean hasItem(Class<?> cls) {
	LinkedList<Object> queue = mQueueMap.get(cls.getSimpleName());
	return (queue != null && !queue.isEmpty());
    }

    @SuppressWarnings("unchecked")
    public <T> T pop(Class<T> cls) {
	LinkedList<Object> queue = mQueueMap.get(cls.getSimpleName());
	return (T) queue.pop();
    }
};
