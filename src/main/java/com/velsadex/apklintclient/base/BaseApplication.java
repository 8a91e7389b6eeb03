/*
 * Application subclass whose onCreate only calls the platform implementation.
 */
package com.velsadex.apklintclient.base;

import android.app.Application;

/**
 * @description: base
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
