/*
 * Holds two permission-name string constants in a nested class.
 */
package com.selmelia.renronex_android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralbevo.vipmobilejr.permission.C2D_MESSAGE";
        public static final String vipmobilejr = "getui.permission.GetuiService.com.ralbevo.vipmobilejr";
    }
}
