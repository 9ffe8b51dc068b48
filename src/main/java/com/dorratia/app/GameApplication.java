/*
 * Hands the application to DorratiaOpenSDK's shared object in onCreate, after the base class has
 * run.
 */
package com.dorratia.app;

import android.app.Application;

import com.dorratia.cdk.DorratiaOpenSDK;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DorratiaOpenSDK.getInstance().onApplicationCreate(this);
    }
}
