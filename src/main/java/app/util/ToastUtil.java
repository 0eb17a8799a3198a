/*
 * Shows short toasts through one shared Toast, created on first use with the ApiPrefs context and
 * reused afterwards.
 */
package app.util;

import android.widget.Toast;

import app.prefs.ApiPrefs;

public class ToastUtil {

    public static Toast toast;

    public static void showToast(int msgId) {
        if (toast == null) {
            toast = Toast.makeText(ApiPrefs.getInstance().context, msgId, Toast.LENGTH_SHORT);
        } else {
            // Reusing the same Toast replaces its text instead of queuing another toast, and the
            // duration is set back to short each time.
            toast.setText(msgId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(ApiPrefs.getInstance().context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
