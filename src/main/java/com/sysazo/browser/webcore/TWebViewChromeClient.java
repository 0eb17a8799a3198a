/*
 * Passes WebView's browser-chrome events, such as progress, title, icon, full-screen views,
 * windows and file choosers, to the owning TWebView's current listener. It reads that listener on
 * each call. Geolocation prompts first request the runtime location permission and then go through
 * LocationPermissionListener. permissionDialog is shared with that listener and with the
 * allow/deny button listeners, so at most one location dialog is open at a time. Unload
 * confirmations are accepted without asking the user.
 */
package com.sysazo.browser.webcore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.AppLogger;
import app.webkit.api.WebViewListener;

import app.common.AppHelpers;

import com.sysazo.browser.utils.PermissionUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;

public class TWebViewChromeClient extends WebChromeClient {
    /**
     * This stays non-null from the moment a location dialog is shown until one of its buttons is
     * pressed. While it is non-null, no new dialog opens.
     */
    public CustomDialog permissionDialog = null;
    public final TWebView webView;

    public TWebViewChromeClient(TWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);
        // The listener is read on each event, so one that is set or removed later is respected.
        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onCloseWindow(this.webView);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console output from pages is written to the debug log and then handled as the platform
        // default does.
        AppLogger.logDebug("console msg=" + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view,
            boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onCreateWindow(webView, resultMsg);
        }
        // true is returned even with no listener. resultMsg is the Message that
        // TWebView.sendToTransport fills with the new view.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback callback) {
        // The view's context is cast to Activity, so the view must be created from an Activity or
        // this call throws.
        PermissionUtil.requestPermission((Activity) webView.getContext(), new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new LocationPermissionListener(this, url, callback));
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onHideCustomView();
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Every beforeunload prompt is confirmed, so pages are left without asking the user.
        // Returning true suppresses WebView's own dialog.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int percentage) {
        super.onProgressChanged(webView, percentage);
        WebViewListener webViewListener = this.webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onProgressChanged(percentage);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onReceivedIcon(icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String mimeType = "*/*";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (!AppHelpers.isEmpty(acceptTypes)) {
                mimeType = acceptTypes[0];
            }
        }

        WebViewListener webViewListener = webView.webViewListener;
        if (webViewListener != null) {
            webViewListener.onShowFileChooser(filePathCallback, mimeType, fileChooserParams);
        }
        // true is always returned. With no listener, filePathCallback is never invoked from here.
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // This older three-argument overload also logs the message text, without line or source.
        super.onConsoleMessage(message, lineNumber, sourceID);
        AppLogger.logDebug("console msg=" + message);
    }
}
