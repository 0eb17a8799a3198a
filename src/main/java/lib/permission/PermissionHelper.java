package lib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Asks for runtime permissions and hands the activity's results to the waiting callbacks. */
public class PermissionHelper {
    /**
     * One shared instance, so the activity's result handler reaches the callbacks that requests
     * added.
     */
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    public final List<PermissionCallback> callbacks = new ArrayList<>();

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True for an empty array; false at the first permission not granted.
     */
    public boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        callbacks.add(callback);
        // Every request uses code 1, so a result cannot tell requests apart and goes to all
        // callbacks then waiting.
        activity.requestPermissions(permissions, 1);
    }

    /**
     * Every waiting callback gets the result once: onGranted, or onDenied with the first refused permission;
     * empty results (the dialog dismissed, the request interrupted) are a denial, with no permission named.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        String denied = null;
        // Bounded by both arrays, so lengths that differ never index past either.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        // Copied and cleared before calling out, so a callback that asks again waits for the next
        // result, not this one.
        List<PermissionCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (PermissionCallback callback : waiting) {
            if (denied == null && grantResults.length > 0) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
    }
}
