package com.sysazo.browser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.download2.DownloadThreadManager;

import com.sysazo.downloader.DownloadService;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric with the host's part of DownloadService done as Android would: the
 * service is created with the app, a bind hands its intent to onBind and the binder to the client, and a
 * started intent goes to onStartCommand. Used with @Config(application = HostApplication.class).
 */
public class HostApplication extends AppApplication {
    public DownloadService downloadService;

    @Override
    public void onCreate() {
        // each test's app is a new process: no download threads are left from an earlier one
        DownloadThreadManager.instance = null;
        // Run after the reset so the app starts its own threads.
        super.onCreate();
        // One service per app, created with it.
        downloadService = Robolectric.buildService(DownloadService.class).create().get();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        if (!isDownloadService(intent)) {
            return super.bindService(intent, conn, flags);
        }
        IBinder binder = downloadService.onBind(intent);
        // Posted to the main looper, so the client connects only once that looper is idled.
        new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(intent.getComponent(), binder));
        return true;
    }

    @Override
    public ComponentName startService(Intent intent) {
        if (!isDownloadService(intent)) {
            return super.startService(intent);
        }
        // Runs at once, on the caller's thread.
        downloadService.onStartCommand(intent, 0, 0);
        return intent.getComponent();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
    }

    private static boolean isDownloadService(Intent intent) {
        // Only explicit intents naming DownloadService are handled here.
        return intent.getComponent() != null
                && DownloadService.class.getName().equals(intent.getComponent().getClassName());
    }
}
