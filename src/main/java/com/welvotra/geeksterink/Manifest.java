/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.welvotra.geeksterink;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.company28.geeksterink.permission.C2D_MESSAGE";
    }
}
