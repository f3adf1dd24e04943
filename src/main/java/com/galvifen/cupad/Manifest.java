/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.galvifen.cupad;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galvifen.cupad.permission.JPUSH_MESSAGE";
    }
}
