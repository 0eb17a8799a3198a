package app.main.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours of the status and navigation bars and the light/dark look of their icons. */
public class StatusBarUtil {

    /** Sets the status bar colour; alpha 0..255 darkens it by that much. */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The window paints the status bar colour only with this flag set and translucent status
        // cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // keep is the share of each channel left: alpha 0 keeps the colour, 255 gives black. For
        // example, red 200 with alpha 51 gives keep 0.8 and red 160.
        float keep = 1 - alpha / 255f;
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    public static boolean isDarkColor(int color) {
        // Weighted brightness below 192 counts as dark. For example, pure green (0, 255, 0) gives
        // about 149.7, so it is dark.
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) < 192;
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public static void setLightNavigationBar(Activity activity, boolean light) {
        setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }

    /** Style 0: a transparent status bar over the content. */
    public static void setStyle(Activity activity, int style) {
        Window window = activity.getWindow();
        if (style == 0) {
            // This replaces the whole flag set, so an earlier light status bar flag is cleared.
            // Call setLightStatusBar after this.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private static void setUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the given bit changes; other visibility flags keep their state.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
