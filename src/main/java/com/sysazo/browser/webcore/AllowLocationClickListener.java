/*
 * Handles the allow button of the location prompt. It grants the page's origin location access and
 * asks WebView to remember the choice, closes the dialog, and empties the chrome client's dialog
 * slot so a later prompt can open.
 */
package com.sysazo.browser.webcore;

import com.sysazo.browser.widget.dialog.CustomDialog;

public class AllowLocationClickListener implements CustomDialog.OnDialogClickListener {
    public final LocationPermissionListener locationListener;

    public AllowLocationClickListener(LocationPermissionListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        locationListener.callback.invoke(locationListener.url, true, true);
        dialog.dismiss();
        locationListener.chromeClient.permissionDialog = null;
    }
}
