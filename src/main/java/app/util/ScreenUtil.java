/*
 * Reads screen size and converts dp to pixels using the display metrics of the ApiPrefs context.
 */
package app.util;

import app.prefs.ApiPrefs;

public class ScreenUtil {
    public static int getScreenHeight() {
        return ApiPrefs.getInstance().context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return ApiPrefs.getInstance().context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The preferred width of a dialog window: 320dp. */
    public static int getDialogWidth() {
        return dpToPx(320);
    }

    public static int dpToPx(float dpValue) {
        final float scale = ApiPrefs.getInstance().context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.75 gives
        // 17.5 + 0.5, truncated to 18.
        return (int) (dpValue * scale + 0.5f);
    }
}
