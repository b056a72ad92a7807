/*
 * Exposes a single permission name string as a static constant inside a nested class.
 */
package com.galtara.mingprod;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galtara.mingprod.permission.C2D_MESSAGE";
    }
}
