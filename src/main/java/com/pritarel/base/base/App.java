/*
 * Sets up the base library when the process starts. It reads the backend's address into
 * BaseConfig.BASE_URL, then calls the subclass's initApp, so any setup there already sees the
 * address.
 */
package com.pritarel.base.base;

import android.app.Application;

import com.galvifen.cupad.utils.PropertyUtil;

/**
 * The base library's application: reads the backend's address, then lets the app set itself up.
 */
public abstract class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initApp, because ApiServiceFactory builds its Retrofit on BASE_URL and
        // a service created during initApp would otherwise get the empty default.
        BaseConfig.BASE_URL = PropertyUtil.getRemoteUrl(this);
        initApp();
    }

    public abstract void initApp();
}
