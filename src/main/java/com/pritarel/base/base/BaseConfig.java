/*
 * Holds the backend address that ApiServiceFactory reads on every call.
 */
package com.pritarel.base.base;

/**
 * The backend's address; App sets it from assets/app.properties (appRemoteUrl) at start.
 */
public class BaseConfig {
    /**
     * Empty until App.onCreate assigns it.
     */
    public static String BASE_URL = "";
}
