/*
 * Shows an app-open full-screen ad when the process comes to the foreground. The constructor
 * registers for activity callbacks, which keep the latest started or resumed activity as the
 * target for show, and for process lifecycle events, whose ON_START calls showAdIfAvailable. A
 * loaded ad counts as available for one hour. It is shown only after setAdEnabled(true) and while
 * no ad is on screen; otherwise a load is attempted. After showing, InterstitialAdHelper's lockout
 * countdown is started, and dismissal drops the ad and loads another.
 */
package com.landerex.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Both flags are static, so they are shared by every instance and by setAdEnabled callers.
     */
    private static boolean isShowingAd = false;
    private static boolean adEnabled = false;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final InitApp myApplication;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; it stays 0 until the first one.
     */
    private long loadTime = 0;

    public AppOpenManager(InitApp myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        AdRequest request = new AdRequest.Builder().build();
        return request;
    }

    public static void setAdEnabled(boolean enabled) {
        adEnabled  = enabled;
    }

    /**
     * Example: 3,000,000 ms after loading, 3,000,000 < 3,600,000, so an ad is still fresh at one
     * hour; at 3,600,000 ms it is not.
     */
    private boolean wasLoadedWithin(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L * hours;
        return dateDifference < numMilliSecondsPerHour;
    }

    public void loadAd() {
        // A fresh ad is kept, but one older than an hour fails isAdAvailable, so a new load is
        // requested and replaces it when it arrives.
        if (this.isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                                // A failed load changes nothing, so any older ad object remains in
                                // appOpenAd.
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                }

                                @Override
                                public void onAdLoaded(AppOpenAd ad) {
                                    AppOpenManager.this.appOpenAd = ad;
                                    AppOpenManager.this.loadTime = new Date().getTime();
                                }
                            };
        AdRequest request = this.createAdRequest();
        AppOpenAd.load(this.myApplication, "YOUR_APP_OPEN_AD_UNIT_ID", request, 1, this.loadCallback);
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null && this.wasLoadedWithin(1L);
    }

    /**
     * After clearing, the next showAdIfAvailable call finds no ad and loads one instead of
     * showing.
     */
    public void clearAd() {
        this.appOpenAd = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping the reference on destroy keeps the manager from holding a finished activity.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        this.showAdIfAvailable();
    }


    public void showAdIfAvailable() {
        // Any one of the three conditions leads to loadAd instead of showing. loadAd returns at
        // once if a fresh ad is held, so with ads disabled and a fresh ad nothing happens.
        if (isShowingAd || !adEnabled || !isAdAvailable()) {
            loadAd();
        } else {


            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad is cleared before loadAd is called, so isAdAvailable is false and a
                    // new request is actually made.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;

                }
            };


            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(this.currentActivity);
            // Starts the countdown that keeps interstitials blocked for adIntervalMillis after an
            // app-open ad.
            InterstitialAdHelper.startAdTimer();

        }


    }
}
