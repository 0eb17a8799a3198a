package com.sysazo.browser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.prefs.ApiPrefs;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executorService = Executors.newCachedThreadPool();
    public static Executor executor = executorService;
    private static Context appContext;
    private static long startTime = System.currentTimeMillis();

    public static Context getAppContext() {
        return appContext;
    }

    public static void logStartTime(String label) {
        Log.d("AppApplication", label + " +" + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ApiPrefs.getInstance().context = appContext;
    }
}
