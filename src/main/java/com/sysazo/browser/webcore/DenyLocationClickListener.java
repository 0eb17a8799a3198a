/*
 * Handles the deny button of the location prompt. It refuses the page's origin location access and
 * asks WebView to remember the refusal, closes the dialog, and empties the chrome client's dialog
 * slot so a later prompt can open.
 */
package com.sysazo.browser.webcore;

import com.sysazo.browser.widget.dialog.CustomDialog;

public class DenyLocationClickListener implements CustomDialog.OnDialogClickListener {
    public final LocationPermissionListener locationListener;

    public DenyLocationClickListener(LocationPermissionListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        locationListener.callback.invoke(locationListener.url, false, true);
        dialog.dismiss();
        locationListener.chromeClient.permissionDialog = null;
    }
}
