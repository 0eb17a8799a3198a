/*
 * Reads the "referrer" extra from an incoming broadcast and stores it as the Firebase Analytics
 * user property "source", logging it for debugging. A null intent is ignored, and any exception is
 * logged rather than thrown out of onReceive.
 */
package com.sysazo.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppLogger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysazo.browser.AppApplication;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            try {
                String referrer = intent.getStringExtra("referrer");

                FirebaseAnalytics.getInstance(AppApplication.getAppContext()).setUserProperty("source", referrer);

                AppLogger.logDebug("referrer====" + referrer);
            } catch (Exception e) {
                AppLogger.logException(e);

            }
        }
    }
}
