package com.prinezo.android;

import android.app.Application;

import com.prinezo.android.Custom.Constants;

/**
 * The application class. The backend's base URL is Constants.DOMAIN unless the system property
 * "prinezo.domain" points it elsewhere (runs and tests point it at the backend stand-in).
 */
public class MainApp extends Application {

    /**
     * Bumped by each MainActivity instance, so an older instance's receiver can retire itself.
     */
    public static int current_broadcast_id = 0;

    public static String getDomain() {
        return System.getProperty("prinezo.domain", Constants.DOMAIN);
    }
}
