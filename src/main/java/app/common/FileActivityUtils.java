package app.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysazo.browser.AppApplication;
import com.sysazo.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/** Small app-wide helpers: activity state, files, assets, keyboard, clipboard, bitmaps, show caps. */
public class FileActivityUtils {

    /**
     * A finishing activity already counts as not alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A context that is not an activity is always valid; an activity only while it is alive. */
    public static boolean isContextValid(Context context) {
        // Unwraps wrappers until it reaches an activity or a plain context. A null or
        // self-referencing base stops the walk.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) break;
            context = base;
        }
        // Null gives false. Any base that is not an activity, such as the application's, gives
        // true.
        return context != null && (!(context instanceof Activity) || isActivityAlive((Activity) context));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        // listFiles() is null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. If a child remains, deleting the non-empty directory
                // fails and this returns false.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static String readAsset(String name) {
        // Any failure, including a missing asset, returns null. The bytes are decoded as UTF-8.
        try (InputStream in = AppApplication.getAppContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 only checks that the package resolves.
            AppApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isViewAttached(View view) {
        return view != null && view.isAttachedToWindow();
    }

    /** Drops the timeouts still pending on the main handler. */
    public static void clearTimer() {
        // The null token drops every pending callback and message on the shared main handler, not
        // only timeouts.
        AppApplication.mainHandler.removeCallbacksAndMessages(null);
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) AppApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // Only the first clip item counts. A missing clip or a non-text item gives an empty
        // string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) return;
        // Focus comes first, since the input method attaches to the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isRtl() {
        // Follows the default locale, not the view's configured direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Decodes an image no larger than about twice the given size. */
    public static Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the size. The stream is opened again because this one has
            // been consumed.
            try (InputStream in = AppApplication.getAppContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample while either side, halved again, is still at or above the
            // request. Example: 4000x3000 asking for 1000x1000 gives sample 4 and a 1000x750
            // result. A non-positive request or unreadable bounds keep sample 1.
            while (reqWidth > 0 && reqHeight > 0
                    && (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = AppApplication.getAppContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any exception gives null. Data the decoder cannot read also comes back as null.
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // A null bitmap or 0 degrees returns the same object, not a copy.
        if (bitmap == null || degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the result. Rotating by 90 or 270 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // A show-frequency cap: under key + "_ext" the time of the first show in the window and the count.

    public static long getSavedTime(String key) {
        // Stored as "firstMillis,count". A stored value of any other shape makes parsing throw.
        String[] record = SPUtils.getString(key + "_ext", "0,0").split(",");
        return Long.parseLong(record[0]);
    }

    public static void clearSavedTime(String key) {
        // Resets both the window start and the count.
        SPUtils.clear(key + "_ext");
    }

    public static boolean isLimitReached(String key, int max) {
        String[] record = SPUtils.getString(key + "_ext", "0,0").split(",");
        // Compares only the count; checking the window's age is left to the caller. Example: "t,3"
        // with max 3 is true.
        return Integer.parseInt(record[1]) >= max;
    }

    public static void saveTime(String key) {
        String[] record = SPUtils.getString(key + "_ext", "0,0").split(",");
        long first = Long.parseLong(record[0]);
        // The first show stamps the time, and later shows keep it and add 1. Example: "0,0"
        // becomes "now,1", then "now,2".
        SPUtils.put(key + "_ext", (first == 0 ? System.currentTimeMillis() : first) + "," + (Integer.parseInt(record[1]) + 1));
    }
}
