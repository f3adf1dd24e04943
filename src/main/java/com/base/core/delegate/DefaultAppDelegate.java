/*
 * Default AppDelegate that only logs each foreground and background transition through Logger and
 * has no other effect.
 */
package com.base.core.delegate;

import com.base.core.contract.AppDelegate;
import com.logging.core.Logger;

public class DefaultAppDelegate implements AppDelegate {
    @Override
    public void onForeground() {
        Logger.print("app in foreground");
    }

    @Override
    public void onBackground() {
        Logger.print("app in background");
    }
}
