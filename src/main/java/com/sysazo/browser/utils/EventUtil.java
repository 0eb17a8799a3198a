/*
 * Posts app events to the default EventBus as EventInfo objects. Every overload fills the missing
 * data, object or bundle with null and delegates to the four-argument post. One case is
 * intercepted: an EVT_PAGE_LOAD_URL whose data is a Play Store web link is opened in the Play
 * Store app instead.
 */
package com.sysazo.browser.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.AppLogger;

import de.greenrobot.event.EventBus;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.constant.EEventConstants;

public class EventUtil {
    public static void post(int eventCode) {
        post(eventCode, null, null, null);
    }

    public static void post(int eventCode, Bundle bundle) {
        post(eventCode, null, null, bundle);
    }

    public static void post(int eventCode, Object obj) {
        post(eventCode, null, obj, null);
    }

    public static void post(int eventCode, String data) {
        post(eventCode, data, null, null);
    }

    public static void post(int eventCode, String data, Object obj) {
        post(eventCode, data, obj, null);
    }

    public static void post(int eventCode, String data, Bundle bundle) {
        post(eventCode, data, null, bundle);
    }

    public static void post(int eventCode, String data, Object obj, Bundle bundle) {
        // For EVT_PAGE_LOAD_URL, Play Store web links are opened in the Play Store app rather than
        // dispatched.
        if (eventCode == EEventConstants.EVT_PAGE_LOAD_URL && data != null && data.startsWith("https://play.google.com/store/apps/")) {
            String marketUrl = data.replaceAll("https://play.google.com/store/apps/", "market://");
            try {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                goToMarket.setPackage("com.android.vending");
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getAppContext().startActivity(goToMarket);
                return;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        EventBus.getDefault().post(new EventInfo(eventCode, data, obj, bundle));
    }
}
