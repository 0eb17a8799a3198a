package com.sysazo.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class CommonUtil {

    /** True when the screen has a display cutout. */
    public static boolean isNotchScreen(Activity activity) {
        // Cutout insets exist only from API 28, so older systems always answer false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        // Null before the decor view is attached, which gives false. Call this once the window is
        // laid out.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null;
    }

    /** Finishes every activity of the task and ends the process. */
    public static void closeApplication(Activity activity) {
        activity.finishAffinity();
        // Finishing alone would leave the process alive; this ends it at once.
        System.exit(0);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a context that is not an activity start it.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** A build preinstalled by a vendor; this app is installed from the store. */
    public static boolean isPreInstallVersion() {
        return false;
    }
}
