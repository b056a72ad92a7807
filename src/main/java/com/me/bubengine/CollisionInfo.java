package com.me.bubengine;

/**
 * Contains information about when a bub hit another and has
 * prepared everything to be parked.
 *
 */
public class CollisionInfo {
	public BubbleBase hit;
	// (col, row) coordinates for where seed parks
	public int parkI, parkJ;

	/**
	 * A plain holder. The fields are public and stored without any check on the cell.
	 */
	public CollisionInfo(BubbleBase hit, int parkI, int parkJ) {
		this.hit = hit;
		this.parkI = parkI;
		this.parkJ = parkJ;
	}
}
