/*
 * Stores itself in a static field during onCreate so getInstance can return it, then calls
 * FenvaToLog.getInstance(); getInstance returns null before onCreate.
 */
package com.fenvato.utilities.base;

import android.app.Application;

import com.fenvato.utilities.log.FenvaToLog;

public class BaseApplication extends Application {

    public static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        FenvaToLog.getInstance();
    }

    public static BaseApplication getInstance() {
        return application;
    }
}
