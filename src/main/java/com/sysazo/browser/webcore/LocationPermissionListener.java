/*
 * Links the app's runtime location permission result to WebView's geolocation callback for one
 * origin. A denied permission answers the page at once with no access, remembered. A granted
 * permission opens an allow/deny dialog kept in the chrome client's permissionDialog, and the two
 * button listeners answer the callback and clear that slot. While that slot is non-null, a further
 * grant opens no second dialog.
 */
package com.sysazo.browser.webcore;

import android.webkit.GeolocationPermissions;

import app.util.ResourceUtil;

import com.sysazo.browser.utils.PermissionUtil;

import tik.tiktok.video.downloader.no.watermark.R;

public class LocationPermissionListener implements PermissionUtil.PermissionListener {
    public final TWebViewChromeClient chromeClient;
    public final String url;
    public final GeolocationPermissions.Callback callback;

    public LocationPermissionListener(TWebViewChromeClient chromeClient,
            String url, GeolocationPermissions.Callback callback) {
        this.chromeClient = chromeClient;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onDenied() {
        callback.invoke(url, false, true);
    }

    @Override
    public void onGranted() {
        // 已有提示框在显示时不再弹出
        if (chromeClient.permissionDialog != null) {
            return;
        }
        com.sysazo.browser.widget.dialog.CustomDialog.Builder builder = new com.sysazo.browser.widget.dialog.CustomDialog.Builder(chromeClient.webView.getContext());
        builder.setTitle(ResourceUtil.getString(R.string.web_gps_location));
        String urlToDisplay;
        // Long origins are cut to their first 50 characters plus "...". For example, a
        // 70-character URL shows 50 characters and the ellipsis, and one of exactly 50 characters
        // is shown whole.
        if (url.length() > 50) {
            urlToDisplay = url.substring(0, 50) + "...";
        } else {
            urlToDisplay = url;
        }
        builder.setMessage(urlToDisplay + ResourceUtil.getString(R.string.web_message_location))
                .setPositiveButton(ResourceUtil.getString(R.string.web_action_allow), new AllowLocationClickListener(this))
                .setNegativeButton(ResourceUtil.getString(R.string.web_action_dont_allow), new DenyLocationClickListener(this));
        // The dialog is stored before show(), so the null check above and both button listeners
        // all refer to this same instance.
        chromeClient.permissionDialog = builder.create();
        chromeClient.permissionDialog.show();
    }
}
