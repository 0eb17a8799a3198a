/*
 * Static shortcuts that resolve strings, colors, dimensions, drawables and layouts through the
 * context held by ApiPrefs, fetched again on each call, so ApiPrefs must already hold a context.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.prefs.ApiPrefs;

public class ResourceUtil {
    public static Context getContext() {
        return ApiPrefs.getInstance().context;
    }

    public static Resources getResources() {
        return ApiPrefs.getInstance().context.getResources();
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    public static View inflateView(int layoutResID) {
        // With a null parent, the root element's layout attributes from XML are not applied until
        // the view is added to a container.
        return LayoutInflater.from(getContext()).inflate(layoutResID, null);
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }
}
