/*
 * Keeps a set of groups as bit flags in one int, so add, remove and membership tests are single
 * bitwise operations on each group's bits.
 */
package com.me.bubengine;

public class GroupSet {
    private int mBits = 0;
    
    public GroupSet() {
	mBits = 0;
    }

    public GroupSet(GroupSet o) {
	copy(o);
    }

    public void copy(GroupSet o) {
	mBits = o.mBits;
    }

    public void add(Group g) {
	mBits |= g.getBits();
    }

    public void remove(Group g) {
	mBits &= ~g.getBits();
    }

    public void clear() {
	mBits = 0;
    }

    public boolean isEmpty() {
	return (mBits == 0);
    }

    public Group getFirst() {
	for (int i = 0; i < Group.count(); i++) {
	    if (contains(Group.value(i))) 
		return Group.value(i);
	}
	return Group.NONE;
    }

    public boolean contains(Group g) {
	return ((mBits & g.getBits()) != 0);
    }

    /**
     * True when the two sets share at least one bit, that is, when their intersection is
     * non-empty.
     */
    public boolean isUnionNonEmpty(GroupSet other) {
	return ((mBits & other.mBits) != 0);
    }
};
