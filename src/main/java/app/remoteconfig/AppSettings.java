/*
 * Static accessors for settings stored through SPUtils: ad blocking, night mode, full screen,
 * language, download path and others. Getters read one key with a default; setters write the key,
 * and the night-mode and full-screen setters also post an event. applyNightMode also rewrites the
 * night bits of the resource configuration, and getDownloadPath picks a folder from the saved path
 * or a platform default.
 */
package app.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.prefs.ApiPrefs;
import app.util.AppLogger;
import app.util.ResourceUtil;

import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.CommonUtil;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.utils.SPUtils;

import java.io.File;

import tik.tiktok.video.downloader.no.watermark.R;

public class AppSettings {
    public static void applyNightMode(Context context, boolean isNightMode) {
        DisplayMetrics displayMetrics;
        Configuration configuration;
        // The application context's resources are updated first, then the passed context's below,
        // since each holds its own Resources.
        displayMetrics = ApiPrefs.getInstance().context.getResources().getDisplayMetrics();
        configuration = ApiPrefs.getInstance().context.getResources().getConfiguration();
        // Clear both night bits before setting one, so YES and NO are never both set.
        configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        configuration.uiMode |= isNightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        ApiPrefs.getInstance().context.getResources().updateConfiguration(configuration, displayMetrics);
        // The preference is written and the event posted only on a change. The second check below
        // therefore fires only if the value changed between the two checks.
        if (SPUtils.getBoolean("settings_night_mode") != isNightMode) {
            SPUtils.put("settings_night_mode", isNightMode);
            EventUtil.post(EEventConstants.EVT_FUNCTION_NIGHT_MODE);
        }

        // The passed context, such as an Activity, is updated separately so its views pick up the
        // mode too.
        displayMetrics = context.getResources().getDisplayMetrics();
        configuration = context.getResources().getConfiguration();
        configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        configuration.uiMode |= isNightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        context.getResources().updateConfiguration(configuration, displayMetrics);
        if (SPUtils.getBoolean("settings_night_mode") != isNightMode) {
            SPUtils.put("settings_night_mode", isNightMode);
            EventUtil.post(EEventConstants.EVT_FUNCTION_NIGHT_MODE);
        }
    }

    public static String getLanguageName() {
        // An empty or missing stored name means the device language label is shown instead.
        if (!TextUtils.isEmpty(SPUtils.getString("language_name", ""))) {
            return SPUtils.getString("language_name", "English");
        }
        return ResourceUtil.getString(R.string.settings_language_device_language);
    }

    public static int getSavePasswordMode() {
        return SPUtils.getInt("save_password", 0);
    }

    public static int getSearchEngine() {
        return SPUtils.getInt("search_engines", 0);
    }

    public static boolean isAdBlockEnabled() {
        // Ad blocking is on when the key was never written.
        return SPUtils.getBoolean("settings_ad_block", true);
    }

    public static boolean isBrightnessEnabled() {
        return SPUtils.getBoolean("settings_brightness");
    }

    public static boolean isDoNotTrackEnabled() {
        return SPUtils.getBoolean("do_not_track", false);
    }

    /**
     * True only when a non-empty path is saved and exists; unlike getDownloadPath, it never
     * creates the folder.
     */
    public static boolean isDownloadPathValid() {
        String path = SPUtils.getString("download_path");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }

        return false;
    }

    public static boolean isResourceSnifferEnabled() {
        return SPUtils.getBoolean("download_resource_sniffer", false);
    }

    public static boolean isFullScreenEnabled() {
        return SPUtils.getBoolean("settings_full_screen", false);
    }

    public static boolean isFullVersionEnabled() {
        return SPUtils.getBoolean("settings_full_version", false);
    }

    public static boolean isNightModeEnabled() {
        return SPUtils.getBoolean("settings_night_mode");
    }

    public static boolean isSlideEnabled() {
        return SPUtils.getBoolean("settings_slide_enable", true);
    }

    public static boolean isThirdPartyDownloaderEnabled() {
        return SPUtils.getBoolean("third_party_downloader", false);
    }

    public static void setFullScreen(Activity activity, boolean enabled) {
        SPUtils.put("settings_full_screen", enabled);
        // The event is posted before the window flags change, and regardless of notch.
        EventUtil.post(EEventConstants.EVT_FUNCTION_FULL_SCREEN);

        // On notch screens only the preference and the event change, and the window flags stay as
        // they are.
        if (!CommonUtil.isNotchScreen(activity)) {
            if (enabled) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static void setBrightness(boolean enabled) {
        SPUtils.put("settings_brightness", enabled);
    }

    public static String getDownloadPath() {
        String path = SPUtils.getString("download_path");
        try {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                // A missing folder is created; if creation fails, the saved path is dropped and
                // the public Downloads/TikDownload folder is returned, so the next call takes the
                // no-path branch.
                if (!f.exists() && !f.mkdirs()) {
                    SPUtils.clear("download_path");
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TikDownload";
                }
                return f.getAbsolutePath();
            } else {
                // With no saved path: above Android 10 (API 30 and later) the app-private files
                // folder is used, otherwise Downloads/TikDownload.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    return ApiPrefs.getInstance().context.getFilesDir().getAbsolutePath();
                } else {
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TikDownload";
                }
            }
        } catch (Exception e) {
            // Any failure also forgets the saved path and falls back to Downloads/TikDownload.
            AppLogger.logException(e);
            SPUtils.clear("download_path");
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TikDownload";
        }
    }

    public static void setLanguageName(String name) {
        SPUtils.put("language_name", name);
    }
}
