package com.galtara.util;

import com.badlogic.gdx.math.Vector3;
import org.junit.Test;

import static org.junit.Assert.*;

public class CoordSysTreeTest {
	@Test
	public void mapsAPointBetweenTwoBranches() {
		CoordSysTree tree = new CoordSysTree(new CoordSysTree.StaticFrame(0, 0, 1, 1, 0, 0, 1, 1));
		int doubled = tree.add(0, new CoordSysTree.StaticFrame(0, 0, 1, 1, 0, 0, 2, 2));
		// Both frames hang under node 0, so mapping between them goes up through it and back down
		// again.
		int shifted = tree.add(0, new CoordSysTree.StaticFrame(0, 0, 1, 1, 10, 0, 11, 1));
		// (2, 0) in the doubled frame is (1, 0) in the root's, so (11, 0) in the shifted one
		Vector3 p = new Vector3(2, 0, 0).mul(tree.map(doubled, shifted));
		assertEquals(11, p.x, 1e-4f);
	}
}
