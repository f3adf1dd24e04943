/*
 * Declares the two app-wide visibility callbacks; each implementation decides what each transition
 * does.
 */
package com.base.core.contract;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface AppDelegate {
    void onForeground();

    void onBackground();
}
