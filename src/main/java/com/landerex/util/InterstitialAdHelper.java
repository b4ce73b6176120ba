/*
 * Static helper that paces interstitial ads by counting screen changes and by a timed lockout.
 * onChangeMade lowers changesUntilAd and preloads an ad while changes remain. At zero, it shows an
 * ad loaded within the last hour, or reloads, but only when the lockout is off and the calendar is
 * visible. Showing resets the count to changesPerAd and restarts the countdown, which clears
 * interstitialEnabled until it finishes; AppOpenManager also starts that countdown through
 * startAdTimer. A loaded ad hides the activity's loading view on dismissal or on failure to show.
 */
package com.landerex.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.landerex.cuadraturnos.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public class InterstitialAdHelper  {

    /**
     * Null when nothing is loaded and again once an ad has been shown.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds of the last successful load; at 0, wasWithinHours is false, so the show
     * path reloads instead.
     */
    private static long lastAdLoadTime;
    public static String changesMessage = "CAMBIOS PANTALLA PARA INSTERSTICIAL:";
    public static String minutesMessage = "MINUTOS PARA INSTERSTICIAL:";
    private static long lastChangeTime;
    /**
     * Kept equal to adIntervalMinutes only through setAdIntervalMinutes; setAdIntervalMillis alone
     * leaves the minutes value unchanged.
     */
    private static long adIntervalMillis = 3L*60L*1000L;
    private static int adIntervalMinutes = 3;
    private static int changesPerAd = 6;
    /**
     * Starts at 2: the first change leaves 1 and preloads, and the second reaches 0 and tries to
     * show. It stays at 0 until an ad is shown, after which it becomes changesPerAd, 6 by default.
     */
    private static int changesUntilAd = 2;

    static CountDownTimer timer;
    static boolean interstitialEnabled = true;


    public static void releaseAd() {
        interstitialAd = null;

        // CountDownTimer.cancel does not call onFinish, so interstitialEnabled keeps whatever
        // value it had.
        if (timer != null) timer.cancel();
        timer = null;
    }

    public static void clearAppOpenAd() {
        InitApp.getAppOpenManager().clearAd();
    }

    public static long getLastChangeTime() {
        return lastChangeTime;
    }

    public static int getAdIntervalMinutes() {
        return adIntervalMinutes;

    }

    public static int getChangesPerAd() {
        return changesPerAd;
    }

    /**
     * Reads the cuadraturnos.config.server system property, falls back to a built-in default and
     * appends a fixed path.
     */
    public static String getAdConfigUrl() {
        return System.getProperty("cuadraturnos.config.server", "https://config.example") + "/version207.ads";
    }

    public static void loadInterstitialIfNeeded(Activity activity) {
        if (interstitialAd == null) {
            loadInterstitial(activity);
        }
    }

    public static void cancelTimer() {
        if (timer!=null) timer.cancel();
        timer = null;
    }
    private static void loadInterstitial(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; the fields are set only inside the callback, so interstitialAd
        // is still null right after this call.
        InterstitialAd.load(activity,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                lastAdLoadTime = (new Date()).getTime();
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Uses the activity captured when loading began, then starts loading the
                        // next ad for it.
                        activity.findViewById(R.id.loading).setVisibility(View.GONE);
                        loadInterstitial(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        activity.findViewById(R.id.loading).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as it shows, so the same ad is never shown twice and
                        // loadInterstitialIfNeeded will fetch a new one.
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    public static void startAdTimer() {
        long millis = adIntervalMillis;
        startCountdown(millis);
    }

    public static void onChangeMade(Activity activity, boolean calendarVisible) {

        // The count never goes below 0, so once it reaches zero every further change takes the
        // show path.
        if (changesUntilAd > 0) changesUntilAd--;

        if (changesUntilAd > 0) {
            if (interstitialAd == null)
                loadInterstitialIfNeeded(activity);
        }
        else {
            if (interstitialEnabled == true && calendarVisible) {
                // Only an ad loaded within the last hour is shown; an older one is replaced by a
                // new load.
                if (wasWithinHours(1L, lastAdLoadTime))
                    showInterstitial(activity);
                else
                    loadInterstitial(activity);
            }

        }


    }

    public static void recordChange()
    {
        lastChangeTime = (new Date()).getTime();
    }


    public static void setAdIntervalMillis(long adIntervalMillis) {
        InterstitialAdHelper.adIntervalMillis = adIntervalMillis;
    }

    public static void setAdIntervalMinutes(int adIntervalMin) {
        InterstitialAdHelper.adIntervalMinutes = adIntervalMin;
        // Example: 5 minutes gives 5 × 60 × 1000 = 300,000 ms.
        InterstitialAdHelper.setAdIntervalMillis((long) adIntervalMin*60L*1000L);
    }

    public static void setChangesPerAd(int changesPerAd) {
        InterstitialAdHelper.changesPerAd = changesPerAd;
    }

    private static void showInterstitial(Activity activity) {
        if(interstitialAd == null) {
            loadInterstitialIfNeeded(activity);
        }
        else {
            // The loading view is made visible before show and hidden again by the dismissal or
            // failure callback.
            activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            interstitialAd.show(activity);
            changesUntilAd = changesPerAd;
            // Any running countdown is cancelled first, so only the new one can re-enable
            // interstitials.
            cancelTimer();
            long millis = adIntervalMillis;
            startCountdown(millis);
        }
    }


    // Blocks interstitials until the countdown finishes
    private static void startCountdown(long millis) {
        // The lockout begins at once and ends only in onFinish; ticks run every 1000 ms but do
        // nothing.
        interstitialEnabled = false;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                interstitialEnabled = true;
            }
        }.start();
    }

    public static boolean wasWithinHours(long hours, long  since)
    {
        // Example: since = now − 1,800,000 ms and hours = 1 gives 1,800,000 < 3,600,000, so the
        // result is true.
        long dateDifference = (new Date()).getTime() - since;
        long numMilliSecondsPerHour = 3600000L * hours;

        if (dateDifference < numMilliSecondsPerHour)
            return true;

        return false;
    }

}
