/*
 * Builds comma-separated text rows from mixed values and flattens int, float and double arrays
 * inline. Each value is followed by ", ". row then drops the final separator and ends the line,
 * while partialRow keeps it so a row can be assembled in pieces.
 */
package com.me.classic2;

public class CSVOutput {
    public static StringBuffer _row(int[] args) {
        StringBuffer buff = new StringBuffer();
        for (int arg : args) {
            buff.append(arg + ", ");
        }
        return buff;
    }
    public static StringBuffer _row(float[] args) {
        StringBuffer buff = new StringBuffer();
        for (float arg : args) {
            buff.append(arg + ", ");
        }
        return buff;
    }
    public static StringBuffer _row(double[] args) {
        StringBuffer buff = new StringBuffer();
        for (double arg : args) {
            buff.append(arg + ", ");
        }
        return buff;
    }
    /**
     * Non-array values use toString. Arrays of any other element type add nothing, and a null
     * element throws on getClass.
     */
    private static StringBuffer _row(Object[] args) {
        StringBuffer buff = new StringBuffer();
        for (Object arg : args) {
            if (!arg.getClass().isArray()) {
                buff.append(arg.toString() + ", ");
            } else {
                if (arg instanceof int[]) {
                    buff.append(_row((int[]) arg));
                }
                if (arg instanceof float[]) {
                    buff.append(_row((float[]) arg));
                }
                if (arg instanceof double[]) {
                    buff.append(_row((double[]) arg));
                }
            }
        }

        return buff;
    }
    public static String partialRow(Object... args) {
        return _row(args).toString();
    }

    /**
     * Example: row(1, new int[]{2,3}) builds "1, 2, 3, " and returns "1, 2, 3\n". If nothing is
     * written, the end index is -2 and substring throws.
     */
    public static String row(Object... args) {
        StringBuffer buff = _row(args);
        return buff.substring(0, buff.length() - 2) + "\n";
    }
}
