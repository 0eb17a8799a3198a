package com.sysazo.browser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.ads.admob.AdmobInitListener;
import app.download2.DownloadManager;
import app.prefs.ApiPrefs;
import app.remoteconfig.AppSettings;

import com.google.android.gms.ads.MobileAds;
import com.sysazo.browser.ad.AppOpenManager;
import com.sysazo.browser.utils.AppFrontBackHelper;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.browser.widget.dialog.ExitDialog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * The same pool as executorService, exposed under the narrower type.
     */
    public static Executor executor = executorService;
    private static Context appContext;
    /**
     * Set when the class loads, so logStartTime measures from then, not from onCreate.
     */
    private static long startTime = System.currentTimeMillis();

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void logStartTime(String label) {
        Log.d("AppApplication", label + " +" + (System.currentTimeMillis() - startTime) + "ms");
    }

    public static void showExitDialog(FragmentActivity activity) {
        new ExitDialog().show(activity, "ExitDialog");
    }

    /**
     * Ends the app: the process goes once the exiting activity has finished.
     */
    public void exitApp() {
        // The kill is queued on the main looper, so whatever main-thread work is already pending
        // runs before the process goes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getAppContext is null until here, and analytics and the steps below may use
        // it.
        appContext = getApplicationContext();
        // SPUtils reads settings through ApiPrefs, so this is set before any step below can read
        // them.
        ApiPrefs.getInstance().context = appContext;
        DownloadConfig config = new DownloadConfig();
        // The download folder comes from AppSettings and is fixed in the config before
        // DownloadManager starts.
        config.downloadDir = AppSettings.getDownloadPath();
        DownloadManager.init(this, config);
        // No reference is kept.
        new AppOpenManager(this);
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                logStartTime("app to front");
            }

            @Override
            public void onBack() {
                logStartTime("app to back");
            }
        });
        MobileAds.initialize(this, new AdmobInitListener());
    }
}
