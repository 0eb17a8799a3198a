package com.sysazo.browser.analyze;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysazo.browser.AppApplication;

import java.util.HashMap;
import java.util.Map;

/** The app's analytics events, sent through FirebaseAnalytics; FORCE_LOG_MODE also writes each to the log. */
public class AnalyticsUtil {
    public static boolean FORCE_LOG_MODE = false;

    public static void logEvent(String event) {
        send(event, new Bundle());
    }

    public static void logEvent(String event, String action) {
        // The value goes under the key "action".
        logEvent(event, "action", action);
    }

    public static void logEvent(String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        send(event, params);
    }

    /** Sends the map's entries as the event's parameters; the map itself is left as it is. */
    public static void logEventMap(String event, HashMap map) {
        Bundle params = new Bundle();
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // All values are sent as text; a null key or value becomes "null".
            params.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        send(event, params);
    }

    public static void visitWebsiteEvent(String host) {
        logEvent("visit_website", "host", host);
    }

    private static void send(String event, Bundle params) {
        if (FORCE_LOG_MODE) {
            // Logging is in addition to sending, not instead of it.
            Log.i("AnalyticsUtil", event + " " + params);
        }
        // Uses the context set in AppApplication.onCreate; this class is not meant to be called
        // before that.
        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent(event, params);
    }
}
