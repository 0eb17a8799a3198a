/*
 * On dismissal of the privacy dialog, logs the shared event parameters under "gdpr" and ends the
 * process when the recorded event type is "CANCEL"; any other value, such as "OK", lets the app
 * continue.
 */
package app.privacy;

import android.text.TextUtils;

import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;

import java.util.HashMap;

public class GdprDismissListener implements CustomDialog.OnDismissListener {

    public final HashMap eventParams;

    public GdprDismissListener(HomeActivity activity, HashMap eventParams) {
        this.eventParams = eventParams;
    }

    @Override
    public void onDismiss() {
        AnalyticsUtil.logEventMap("gdpr", eventParams);
        if (TextUtils.equals((CharSequence) eventParams.get("dialog_event_type"), "CANCEL")) {
            System.exit(0);
        }
    }
}
