/*
 * Bridge object whose @JavascriptInterface methods page scripts call. Video reports are probed
 * over the network on the shared executor, then published into the shared download list on the
 * view's thread. Password-save requests are prompted, stored or dropped according to a setting.
 * Autofill values are read and written in shared preferences only under a key derived from
 * pageUrl. A few navigation calls are forwarded to the view. Methods that touch the view post to
 * it, and each posted task rechecks webView because detachWebView can null it in the meantime.
 */
package app.webkit.jsbridge;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.download.DownloadVideoList;
import app.download2.DownloadHelpers;
import app.remoteconfig.AppSettings;
import app.util.AppLogger;
import app.util.ResourceUtil;
import app.webkit.api.WebViewWrapper;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.bean.DownloadVideoItem;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.utils.SPUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import tik.tiktok.video.downloader.no.watermark.R;

public class WebJsInterface {

    /**
     * A sniffed non-m3u8 video is accepted only if its lower-cased file name ends in one of these;
     * for example, "Clip.MP4" passes as "clip.mp4".
     */
    public static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".3gpp", ".avi", ".mkv", ".webm", ".mp3"};
    /**
     * The save-password dialog now showing. While it is non-null, no second prompt opens; the
     * dialog's dismiss listener resets it to null.
     */
    public CustomDialog saveDialog = null;
    /**
     * Target of posted work, cast to View for posting. detachWebView sets it to null, so every
     * posted task checks it again.
     */
    public WebViewWrapper webView;
    /** The page the view last committed, set on the main thread for the calls its scripts make. */
    public volatile String pageUrl = null;

    public WebJsInterface(WebViewWrapper webView) {
        this.webView = webView;
    }

    /**
     * The spider scripts report a JSON array of {url, title, imageUrl}; each entry is handled as
     * the three-argument form.
     */
    @JavascriptInterface
    public void OnVideoFound(final String json) {
        try {
            // A malformed array or entry throws and is logged; entries before the failure have
            // already been handled.
            JSONArray videos = JSON.parseArray(json);
            for (int i = 0; i < videos.size(); i++) {
                JSONObject video = videos.getJSONObject(i);
                // A missing key yields null, so an entry without imageUrl behaves like the
                // two-argument form.
                OnVideoFound(video.getString("url"), video.getString("title"), video.getString("imageUrl"));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @JavascriptInterface
    public void OnVideoFound(final String url, final String title) {
        OnVideoFound(url, title, null);
    }

    @JavascriptInterface
    public void OnVideoFound(final String videoUrl, final String title, final String imageUrl) {
        AppLogger.logDebug("img=" + imageUrl);
        // With sniffing switched off in settings, reports are dropped before any network work.
        if (!AppSettings.isResourceSnifferEnabled()) {
            return;
        }

        // The header probe below does network I/O, so it runs on the shared executor and only the
        // list update is posted back to the view.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Stops early if the view was detached after the report arrived.
                    if (webView == null) {
                        return;
                    }
                    final DownloadVideoItem item = new DownloadVideoItem();
                    item.setUrl(videoUrl);
                    item.setImageUrl(imageUrl);

                    // Already exists refresh icon
                    for (DownloadVideoItem downloadVideoItem : DownloadVideoList.downloadVideoItems) {
                        // A URL already in the list only gets its thumbnail refreshed, and only
                        // when the new image URL is non-empty and valid. The video is not probed
                        // again.
                        if (downloadVideoItem.getUrl().equals(item.getUrl())) {
                            if (!TextUtils.isEmpty(item.getImageUrl()) && URLUtil.isValidUrl(item.getImageUrl())) {
                                downloadVideoItem.setImageUrl(item.getImageUrl());
                                EventUtil.post(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE);
                            }
                            return;
                        }
                    }

                    // A malformed URL throws MalformedURLException, which the outer catch
                    // swallows, so the report is dropped.
                    final URL url = new URL(videoUrl);

                    // Check if it is m3u8
                    if (url.getPath() == null || !url.getPath().endsWith("m3u8")) {
                        // Not m3u8
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                        // For https the connection is an HttpsURLConnection, and it is set to
                        // platform trust before any header is read.
                        if ("https".equals(url.getProtocol())) {
                            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                            DownloadHelpers.usePlatformTrust(httpsConnection);
                        }

                        // Reading a header makes the connection send the request. A Content-Length
                        // of zero or less drops the report, a non-numeric one throws and is
                        // dropped by the catch, and an absent one leaves the length unset.
                        if (connection.getHeaderField("Content-Length") != null) {
                            final long size = Long.parseLong(connection.getHeaderField("Content-Length"));
                            if (size <= 0) {
                                return;
                            }
                            item.setLength(size);
                        }

                        // Type and disposition are stored as they come, possibly null, and also
                        // feed the file-name lookup.
                        String con_type = connection.getHeaderField("Content-Type");
                        String con_dis = connection.getHeaderField("Content-Disposition");
                        item.setType(con_type);
                        item.setDisposition(con_dis);

                        // Gets the file name
                        String fileName = DownloadHelpers.resolveFileName(videoUrl, con_dis, con_type);

                        // Check whether it is the correct file type
                        boolean isV = false;
                        String temp = fileName.toLowerCase();
                        for (String s : VIDEO_EXTENSIONS) {
                            if (temp.endsWith(s)) {
                                isV = true;
                                break;
                            }
                        }
                        // Only names with a listed extension continue; for example, a resolved
                        // "page.html" is logged and dropped.
                        if (!isV) {
                            AppLogger.logDebug("not supported video type, now=" + temp);
                            return;
                        }

                        item.setFileName(fileName);

                    } else { // It is m3u8
                        // Playlists whose path ends in m3u8 skip the probe. They are typed
                        // video/mp4, named from that type and given length -1.
                        item.setType("video/mp4");
                        item.setFileName(DownloadHelpers.resolveFileName(videoUrl, null, item.getType()));
                        item.setLength(-1);
                    }

                    ((View) webView).post(new Runnable() {
                        @Override
                        public void run() {
                            // The shared list is changed on the view's thread. A detached view or
                            // one with no URL ends the task, and pages whose current URL contains
                            // youtube.com never add entries.
                            if (webView == null || webView.getUrl() == null || webView.getUrl().contains("youtube.com")) {
                                return;
                            }

                            // The list is checked again because another report may have added the
                            // same URL during this one's probe. Here any non-empty image URL
                            // replaces the old one, without the validity check used earlier.
                            for (DownloadVideoItem downloadVideoItem : DownloadVideoList.downloadVideoItems) {
                                if (downloadVideoItem.getUrl().equals(item.getUrl())) {
                                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                                        downloadVideoItem.setImageUrl(item.getImageUrl());
                                        EventUtil.post(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE);
                                    }
                                    return;
                                }
                            }

                            // A new video replaces the whole list, so the list holds one item
                            // after each accepted report, and listeners learn of it through the
                            // update event.
                            DownloadVideoList.downloadVideoItems.clear();
                            DownloadVideoList.downloadVideoItems.add(item);
                            EventUtil.post(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Returns at once; any result shows up later through EVT_PAGE_DOWNLOAD_VIDEO_UPDATE.
        AppApplication.executorService.execute(runnable);
    }

    @JavascriptInterface
    public void addToBookmarks() {

    }

    /**
     * Cancel the attachment to the WebView
     */
    public void detachWebView() {
        // Pending posted tasks then see null and exit, and later bridge calls that post skip their
        // work.
        webView = null;
    }

    @JavascriptInterface
    public void addAdBlockRule(String hostName, String ruleItem) {
        AppLogger.logDebug("TTT Block ad addAdBlockRule  hostName: " + hostName + "  ruleItem: " + ruleItem);

        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null || webView.getHitResult() == null) {
                        return;
                    }

                }
            });
        }
    }

    @JavascriptInterface
    public void confirmSavePassword(final String key, final String password) {
        // Mode 0 shows a prompt on the view's thread, mode 1 stores at once, and mode 2 or any
        // other value drops the request. Every store still passes setValue's key check.
        int passwordType = AppSettings.getSavePasswordMode();
        switch (passwordType) {
            case 0: {//prompt
                if (webView != null) {
                    ((View) webView).post(new SavePasswordPrompt(WebJsInterface.this, key, password));
                }
                break;
            }
            case 1: {//save without prompting
                setValue(key, password);
                break;
            }
            case 2: {//close

                AppLogger.logDebug("save password closed");
                break;
            }
            default:
                break;
        }
    }

    @JavascriptInterface
    public String getValue(String str) {
        // a page reads only the entry that its own autofill script keys by the page's host
        if (!TextUtils.equals(str, autofillKey(pageUrl))) {
            return null;
        }
        // Values live in SPUtils under "js_interface_" followed by the key.
        return SPUtils.getString("js_interface_" + str);
    }

    /** The key the autofill script gives a page: its s52e form of "autofill:" + the page's host. */
    private static String autofillKey(String url) {
        // Each character of "autofill:" plus the host, plus ":" and the port when one is given,
        // becomes two or three symbols of the alphabet below, where n is the alphabet's length.
        StringBuilder key = new StringBuilder();
        try {
            URL page = new URL(url);
            String chars = "8ABC7DLO5MN6Z9EFGdeJfghijkHIVrstuvwWSTUXYabclmnopqKPQRxyz01234";
            int n = chars.length();
            for (char c : ("autofill:" + page.getHost() + (page.getPort() == -1 ? "" : ":" + page.getPort())).toCharArray()) {
                // A character code c of at least 5n yields three symbols, at indexes c / (n*n) +
                // 5, then c / n % n, then c % n, the last added after the branch. Smaller codes
                // yield two symbols, at c / n and c % n.
                if (c >= n * 5) {
                    key.append(chars.charAt(c / (n * n) + 5)).append(chars.charAt(c / n % n));
                } else {
                    key.append(chars.charAt(c / n));
                }
                key.append(chars.charAt(c % n));
            }
        } catch (Exception e) {
            // A null or unparseable URL gives a null key.
            return null;
        }
        String length = String.valueOf(key.length());
        // The key is prefixed by its length, and that by the count of the length's digits: a
        // 38-symbol key becomes "238" followed by the key, and a 7-symbol key becomes "17"
        // followed by it.
        return length.length() + length + key;
    }

    @JavascriptInterface
    public void notifyNotFindAd() {
        AppLogger.logDebug("AD notifyNotFindAd");
    }

    @JavascriptInterface
    public void onEvent(final String eventName) {
        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView == null) {
                            return;
                        }

                        // only the navigation a page can do by itself, never any other method of the view
                        if (!Arrays.asList("reload", "stopLoading", "goBack", "goForward").contains(eventName)) {
                            return;
                        }
                        // getMethod looks up a public no-argument method on the wrapper's runtime
                        // class. goBack and goForward are not declared by WebViewWrapper, so they
                        // resolve only if that class has them; a missing method throws and is
                        // logged.
                        webView.getClass().getMethod(eventName).invoke(webView);

                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void reload() {
        // Uses the same posting and null recheck as the other view calls, so the reload runs on
        // the view's thread.
        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    webView.reload();
                }
            });
        }
    }

    @JavascriptInterface
    public void setValue(String key, String val) {
        // and writes only that entry
        if (!TextUtils.equals(key, autofillKey(pageUrl))) {
            return;
        }
        // A null value deletes the entry instead of storing null.
        if (val == null) {
            SPUtils.clear("js_interface_" + key);
        } else {
            SPUtils.put("js_interface_" + key, val);
        }
    }

    /**
     * Posted to the view, so saveDialog is checked and set on the view's thread.
     */
    private class SavePasswordPrompt implements Runnable {
        private final WebJsInterface webJsInterface;
        private final String key;
        private final String password;

        SavePasswordPrompt(WebJsInterface webJsInterface, String key, String password) {
            this.webJsInterface = webJsInterface;
            this.key = key;
            this.password = password;
        }

        @Override
        public void run() {
            // Only one save dialog can be open at a time; a request that arrives while one is open
            // is dropped.
            if (webView == null || saveDialog != null) {
                return;
            }

            // getValue applies the same page-key check, so for a key from another page it gives
            // null and the dialog offers a first save.
            final String actualPassword = getValue(key);
            // A stored password equal to the new one needs no prompt.
            if (actualPassword != null && actualPassword.equals(password)) {
                return;
            }

            AnalyticsUtil.logEvent("save_password_dialog_pop");
            // The title offers a save when nothing is stored (null or empty) and an update
            // otherwise; for example, a stored "x" with a new "y" shows the update title.
            saveDialog = new CustomDialog.Builder(((View) webView).getContext())
                    .setTitle(ResourceUtil.getString(TextUtils.isEmpty(actualPassword) ? R.string.save_password_title : R.string.save_password_update) + "?")
                    .setPositiveButton(R.string.base_save, new SavePasswordPositiveListener(this))
                    .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            AnalyticsUtil.logEvent("save_password_dialog_no");
                        }
                    }).setPositiveButtonColor(ResourceUtil.getColor(R.color.base_text_light_color)).create();

            // The dismiss listener clears saveDialog so that a later request can prompt again;
            // both buttons dismiss the dialog.
            saveDialog.setDismissListener(new SavePasswordDismissListener(this));
            saveDialog.show();
        }

        private class SavePasswordDismissListener implements CustomDialog.OnDismissListener {
            private final SavePasswordPrompt prompt;

            SavePasswordDismissListener(SavePasswordPrompt prompt) {
                this.prompt = prompt;
            }

            @Override
            public void onDismiss() {
                prompt.webJsInterface.saveDialog = null;
            }
        }

        private class SavePasswordPositiveListener implements CustomDialog.OnDialogClickListener {
            private final SavePasswordPrompt prompt;

            SavePasswordPositiveListener(SavePasswordPrompt prompt) {
                this.prompt = prompt;
            }

            @Override
            public void onClick(CustomDialog dialog) {
                // key and password come from the enclosing prompt. setValue checks the key against
                // pageUrl as it is when the button is tapped, not when the request arrived.
                prompt.webJsInterface.setValue(key, password);

                dialog.dismiss();
                AnalyticsUtil.logEvent("save_password_dialog_yes");

                // The host of the view's current URL is logged. If that URL cannot be parsed, host
                // stays null and no host event is sent.
                String host = null;
                try {
                    URL url = new URL(webView.getUrl());
                    host = url.getHost();
                } catch (Exception e) {
                    // Ignore
                }
                if (host != null) {
                    AnalyticsUtil.logEventMap("save_password_dialog_host", new SavePasswordAnalyticsParams(this, host));
                }
            }

            /**
             * One-entry map holding the host under "save_password_host" for the analytics call.
             */
            private class SavePasswordAnalyticsParams extends HashMap<String, String> {
                private final SavePasswordPositiveListener listener;
                private final String host;

                SavePasswordAnalyticsParams(SavePasswordPositiveListener listener, String host) {
                    this.listener = listener;
                    this.host = host;

                    put("save_password_host", host);
                }
            }
        }
    }

}
