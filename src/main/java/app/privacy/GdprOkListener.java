/*
 * Handles acceptance of the privacy dialog: stores false under "privacy_policy_dialog", records
 * "OK" as the event type in the parameter map, then force-dismisses the dialog.
 */
package app.privacy;

import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.utils.SPUtils;

import java.util.HashMap;

public class GdprOkListener implements CustomDialog.OnDialogClickListener {

    public final HashMap eventParams;

    public GdprOkListener(HomeActivity activity, HashMap eventParams) {
        this.eventParams = eventParams;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        SPUtils.put("privacy_policy_dialog", false);
        eventParams.put("dialog_event_type", "OK");
        dialog.forceDismiss();
    }
}
