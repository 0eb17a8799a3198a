/*
 * Loads and shows a single app-open ad whenever the app as a whole comes back to the foreground.
 * The constructor registers for per-activity callbacks, which track the activity to show the ad
 * on, and for process lifecycle events, whose ON_START calls showAdIfAvailable. The loaded ad and
 * its load time live in fields; an ad is usable only while under four hours old, and once
 * dismissed it is cleared and a new one is loaded. Loading is skipped while the remote
 * splash_ad_switch flag is off.
 */
package com.sysazo.browser.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.remoteconfig.RemoteConfig;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so the showing state is shared by all instances; it turns true only after the ad
     * reports it is on screen.
     */
    public static boolean isShowingAd = false;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final Application application;
    /**
     * Wall-clock millis of the last successful load, 0 until one succeeds.
     */
    public long loadTime = 0;
    /**
     * Set on each start and resume, cleared when any activity is destroyed.
     */
    public Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // Process ON_START fires when the app returns from the background, not on each switch
        // between its own activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        // When no ad is ready, nothing is shown this time and a load is started so a later return
        // has one.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad must be cleared before loadAd, which returns early while
                            // isAdAvailable is true.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    public void reset() {
        isShowingAd = false;
        appOpenAd = null;
    }

    public boolean isAdAvailable() {
        // Example: a gap of 14,399,999 ms is below 4 × 3,600,000 = 14,400,000, so the ad is
        // usable; one millisecond later it is not.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void loadAd() {
        if (!(RemoteConfig.getInstance().getRemoteBoolean("splash_ad_switch"))) {
            return;
        }
        // A still-fresh ad is kept; an expired one falls through and a new load replaces it on
        // success.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final AppOpenAd ad) {
                        appOpenAd = ad;
                        // Wall-clock time, compared with the current time in
                        // wasLoadTimeLessThanNHoursAgo.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AppOpenManager", "loadAdError===" + loadAdError.getMessage());
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this.application, "ca-app-pub-0000000000000000/0000000000", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even when a different activity is current.
        currentActivity = null;
    }



    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With loadTime still 0 the gap is the whole epoch time, so the check is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
