/*
 * Closes the dialog it is attached to when clicked and keeps no state of its own.
 */
package app.ui.settings;

import com.sysazo.browser.activity.settings.ASelectListActivity;
import com.sysazo.browser.widget.dialog.CustomDialog;

public class DismissDialogListener implements CustomDialog.OnDialogClickListener {

    public DismissDialogListener(ASelectListActivity selectListActivity) {
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // 关闭 dialog
        dialog.dismiss();
    }

}
