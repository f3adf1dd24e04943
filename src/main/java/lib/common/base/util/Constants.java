/*
 * Holds the splash screen's fade-in duration as a compile-time constant.
 */
package lib.common.base.util;

public class Constants {
    /** How long the splash picture fades in, in milliseconds. */
    public static final long SPLASH_ANIMATION_DURATION = 1500L;
}
