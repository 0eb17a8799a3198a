/*
 * Force-dismisses the dialog and clears the activity's dialog reference, changing no setting.
 */
package app.ui.settings;

import com.sysazo.browser.activity.settings.DeveloperActivity;
import com.sysazo.browser.widget.dialog.CustomDialog;

public class DeveloperResetListener implements CustomDialog.OnDialogClickListener {
    private final DeveloperActivity activity;

    public DeveloperResetListener(DeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.forceDismiss();
        // Clearing the reference after dismissal leaves the activity holding no closed dialog.
        activity.dialog = null;
    }
}
