/*
 * Formats values as comma-separated text, flattening int, float and double arrays into the same
 * row. Each value is written followed by ", ", and row trims the final separator and adds a
 * newline.
 */
package com.galtara.util;

public class CSVOutput {
	public static StringBuffer _row(int t[]) {
		StringBuffer buff = new StringBuffer();
		for(int obj : t) {
			buff.append(obj + ", ");
		}
		return buff;
	}
	
	public static StringBuffer _row(float t[]) {
		StringBuffer buff = new StringBuffer();
		for(float obj : t) {
			buff.append(obj + ", ");
		}
		return buff;
	}
	
	public static StringBuffer _row(double t[]) {
		StringBuffer buff = new StringBuffer();
		for(double obj : t) {
			buff.append(obj + ", ");
		}
		return buff;
	}
	
	/**
	 * Elements must be non-null because getClass is called on each one; arrays of any other
	 * element type add nothing to the row.
	 */
	private static StringBuffer _row(Object objects[]) {
		StringBuffer buff = new StringBuffer();
		for(Object obj : objects) {
			if(!obj.getClass().isArray()) 
				buff.append(obj.toString() + ", ");
			else {
				if (obj instanceof int[])
					buff.append(_row((int[])obj));
				if (obj instanceof float[])
					buff.append(_row((float[])obj));
				if (obj instanceof double[])
					buff.append(_row((double[])obj));
			}
		}
		return buff;
	}
	
	/**
	 * Keeps the trailing ", " so that further pieces can be appended to the same line.
	 */
	public static String partialRow(Object... objects) {
		return _row(objects).toString();
	}
	
	public static String row(Object... objects) {
		StringBuffer buff = _row(objects);
		// Drops the last two characters; for example, row(1, new int[]{2, 3}) yields "1, 2, 3\n".
		// A call that produces no values makes substring receive -2 and throw.
		return buff.substring(0, buff.length()-2) + "\n";
	}
}
