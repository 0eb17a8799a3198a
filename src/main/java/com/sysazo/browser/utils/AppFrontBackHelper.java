package com.sysazo.browser.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.utils.SPUtils;

/**
 * Tracks whether the app is in the foreground or background by counting started activities in one
 * lifecycle callback object, and notifies a single listener. register stores the listener and
 * attaches the callbacks; unRegister detaches them but leaves the listener field set. onBack fires
 * when the count drops to zero, and onFront fires when it returns to one after a stop. Creating
 * HomeActivity also records the current time under "start_app" in SPUtils.
 */
public class AppFrontBackHelper {

    public OnAppStatusListener listener;

    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of activities between onStart and onStop; it goes above one while one activity
        // starts another, because the new one starts before the old one stops.
        public int startedCount = 0;
        // Starts false, so the first activity start of the process does not report onFront; it
        // becomes true after any stop.
        public boolean stopped;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity != null && activity instanceof HomeActivity) {
                // Resetting here means that if HomeActivity is created after a stop, its following
                // start does not report onFront.
                stopped = false;
                SPUtils.put("start_app", System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }


        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Example: launch gives count 1 with stopped false, so no callback; pressing home
            // gives count 0, so onBack fires and stopped becomes true; returning gives count 1
            // with stopped true, so onFront fires.
            if (startedCount == 1
                    && listener != null
                    && stopped) {
                listener.onFront();
            }
            stopped = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onBack();
            }
            stopped = true;
        }
    };
}
