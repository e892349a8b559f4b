/*
 * Names two custom permission strings as constants, grouped under a nested class for code that
 * needs them by name.
 */
package com.teltevan.quadrolite;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.teltevan.quadrolite.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.teltevan.quadrolite.MAPS_RECEIVE";
    }
}
