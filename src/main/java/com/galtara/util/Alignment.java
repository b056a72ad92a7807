/*
 * Declares the vertical and horizontal alignment choices used to place actors, rectangles and
 * viewports.
 */
package com.galtara.util;

public class Alignment {
	public static enum AlignY {Bottom, Top, Center};
	public static enum AlignX {Left, Right, Center};
}
