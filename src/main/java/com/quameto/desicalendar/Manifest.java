/*
 * Holds one permission name string constant, C2D_MESSAGE, in a nested permission class.
 */
package com.quameto.desicalendar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quameto.desicalendar.permission.C2D_MESSAGE";
    }
}
