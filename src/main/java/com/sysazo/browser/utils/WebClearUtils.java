/*
 * Resets browsing data for a MixedWebView: each method first calls the web view's own clearing
 * routine, then deletes the matching files under the app's data directory by spawning rm through
 * the shared Runtime. A null web view makes each method return without doing anything. The rm
 * processes are started but not waited on, so deletion may still be running when a method returns,
 * and their exit status is never read; the IOException handler only sees a failure to start a
 * process.
 */
package com.sysazo.browser.utils;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.webcore.MixedWebView;

import java.io.IOException;

public class WebClearUtils {
    /**
     * One Runtime instance, used by every method here.
     */
    public static Runtime RUNTIME = Runtime.getRuntime();

    public static void clearCache(MixedWebView mCurrentWebCore) {
        if (mCurrentWebCore == null) return;
        mCurrentWebCore.clearHistory();
        try {
            RUNTIME.exec("rm -rf " + AppApplication.getAppContext().getApplicationInfo().dataDir + "/cache");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearCookies(MixedWebView mCurrentWebCore) {
        if (mCurrentWebCore == null) return;
        mCurrentWebCore.clearCookies(mCurrentWebCore.getContext());
        try {
            RUNTIME.exec("rm -f " + AppApplication.getAppContext().getApplicationInfo().dataDir + "/app_webview/Cookies");
            RUNTIME.exec("rm -f " + AppApplication.getAppContext().getApplicationInfo().dataDir + "/app_webview/Cookies-journal");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearWebData(MixedWebView mCurrentWebCore) {
        if (mCurrentWebCore == null) return;
        mCurrentWebCore.clearWebData();
        try {
            // passed as an array because the directory name contains a space
            RUNTIME.exec(new String[]{"rm", "-rf",
                    AppApplication.getAppContext().getApplicationInfo().dataDir + "/app_webview/Local Storage"});
            RUNTIME.exec("rm -rf " + AppApplication.getAppContext().getApplicationInfo().dataDir + "/app_webview/IndexedDB");
            RUNTIME.exec("rm -f " + AppApplication.getAppContext().getApplicationInfo().dataDir + "/app_webview/QuotaManager");
            RUNTIME.exec("rm -f " + AppApplication.getAppContext().getApplicationInfo().dataDir + "/app_webview/QuotaManager-journal");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
