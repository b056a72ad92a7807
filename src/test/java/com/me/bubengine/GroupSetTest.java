/*
 * Checks GroupSet. getFirst gives MAGENTA for a set holding SPECIAL1 and MAGENTA, and NONE for an
 * empty set. isUnionNonEmpty between two sets is true while they share a group such as BLUE, and
 * false once that group is removed from one of them.
 */
package com.me.bubengine;

import org.junit.Test;

import static org.junit.Assert.*;

public class GroupSetTest {
    @Test
    public void duckFirstGroupIsItsColourAndEmptySetIsNone() {
        GroupSet duck = new GroupSet();
        duck.add(Group.SPECIAL1);
        duck.add(Group.MAGENTA);
        assertEquals(Group.MAGENTA, duck.getFirst());
        assertEquals(Group.NONE, new GroupSet().getFirst());
        assertTrue(new GroupSet().isEmpty());
    }

    @Test
    public void setsMeetOnASharedColourOnly() {
        GroupSet rainbow = new GroupSet();
        rainbow.add(Group.RED);
        rainbow.add(Group.BLUE);
        GroupSet blue = new GroupSet();
        blue.add(Group.BLUE);
        GroupSet green = new GroupSet();
        green.add(Group.GREEN);
        assertTrue(rainbow.isUnionNonEmpty(blue));
        assertFalse(rainbow.isUnionNonEmpty(green));
        rainbow.remove(Group.BLUE);
        assertFalse(rainbow.isUnionNonEmpty(blue));
    }
}
