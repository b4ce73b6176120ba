/*
 * Application subclass that starts Mobile Ads when the process is created. It keeps one
 * AppOpenManager, plus a settings map filled by setSettings, in static fields for app-wide access.
 * getAppOpenManager returns null until onCreate has run.
 */
package com.landerex.util;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class InitApp extends Application {

    private static HashMap<String, String> settings;
    private static AppOpenManager appOpenManager;

    public static AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }

    public static HashMap<String, String> getSettings() {
        return settings;
    }

    public static void setSettings(HashMap<String, String> settings) {
        InitApp.settings = settings;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion listener does nothing, so onCreate does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Constructing the manager registers it for activity and process lifecycle callbacks.
        appOpenManager = new AppOpenManager(this);


    }
}
