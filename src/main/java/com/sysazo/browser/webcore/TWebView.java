/*
 * Sets up an Android WebView for browsing and passes its events to one WebViewListener that is set
 * from outside. The constructor applies settings, cookies, a JavaScript bridge and an optional DNT
 * header. It then installs an inline WebViewClient and a TWebViewChromeClient, and both read the
 * listener field on every callback, so the listener may be null or swapped at any time. The client
 * callbacks, loadUrl and reload update the flags pageLoading, pageFinished and loadError.
 * onLoadResource reports video-looking resources to the bridge, and on social sites a long press
 * runs page script that fills customImageUrl for getHitResult.
 */
package com.sysazo.browser.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import app.webkit.api.WebViewCallback;
import app.webkit.api.WebViewEventSink;
import app.webkit.api.WebViewListener;
import app.webkit.api.WebViewWrapper;
import app.webkit.jsbridge.VideoSpiderScripts;
import app.webkit.jsbridge.WebJsInterface;
import app.webkit.model.WebIconRequest;
import app.remoteconfig.AppSettings;
import app.util.AppLogger;
import app.util.ResourceUtil;

import com.sysazo.browser.utils.CommonUtil;
import com.sysazo.browser.utils.UrlUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * 核心WebView
 */
public class TWebView extends WebView implements WebViewWrapper {

    /**
     * WebView 核心对WebView的状态改变的监听对象
     */
    public WebViewListener webViewListener = null;

    /**
     * 网页是否在载入中
     */
    public boolean pageLoading = false;

    /**
     * 网页是否载入完成
     */
    public boolean pageFinished = false;

    /**
     * 页面是否加载出错，一般是打开出错，和资源加载失败无关
     */
    public boolean loadError = false;

    /**
     * JS接口对象
     */
    public WebJsInterface jsBridge;

    /**
     * 额外的Header信息
     */
    public final Map<String, String> requestHeaders = new HashMap<String, String>();

    // 用来保存JS中解析到的真实地址，主要有些网站的图片长按后，href里面是一个图片，需要从js里面获取原始地址
    public String customImageUrl = null;

    /**
     * Passes on with no attributes, and the next constructor adds the platform webViewStyle, so
     * every constructor ends in the same three-argument setup.
     */
    public TWebView(Context context) {
        this(context, null);
    }

    public TWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * All WebView configuration happens here, once per instance. Settings changed later, such as
     * the Do Not Track preference, do not reach views already built.
     */
    public TWebView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A minimum of 1 lets pages render text as small as they ask for, instead of having it
        // raised to a larger floor.
        webSettings.setMinimumFontSize(1);
        webSettings.setMinimumLogicalFontSize(1);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        // Multiple windows are off for pre-install builds. When they are on, window.open requests
        // go through TWebViewChromeClient.onCreateWindow.
        webSettings.setSupportMultipleWindows(!CommonUtil.isPreInstallVersion());
        webSettings.setEnableSmoothTransition(true);

        // 设置允许访问文件数据
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        // 设置允许缓存
        webSettings.setAppCacheEnabled(true);
        // getDir creates the directory if needed, inside app-private storage.
        String cacheDir = getContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDir);
        // 5 * 1024 * 1024 = 5,242,880 bytes, so the application cache is capped at 5 MB.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        // 设置允许 Web SQL 数据库
        webSettings.setDatabaseEnabled(true);
        String databaseDir = getContext().getDir("db",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databaseDir);

        // 设置 DOM storage API
        webSettings.setDomStorageEnabled(true);

        // 安全浏览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        // 不允许调试 WebView 内容
        WebView.setWebContentsDebuggingEnabled(false);

        // HTTPS pages load no HTTP resources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content mode setting exists only from API 21, so the call is gated on
            // LOLLIPOP.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and is available only from API 21.
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        // The bridge is created before registration and is exposed to page scripts under the name
        // "phoenix". onDestroy removes that same name, so the two strings must stay equal.
        jsBridge = new WebJsInterface(this);
        addJavascriptInterface(jsBridge, "phoenix");
        setHorizontalScrollBarEnabled(false);

        // requestHeaders is sent only through loadUrl. Navigations the page starts on its own do
        // not carry the DNT header added here.
        if (AppSettings.isDoNotTrackEnabled()) {
            requestHeaders.put("DNT", "1");
        } else {
            requestHeaders.remove("DNT");
        }

        // Downloads are only forwarded. With no listener set, a download request is dropped with
        // no other handling.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (webViewListener != null) {
                    webViewListener.onDownloadStart(url,
                            userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });

        setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The bridge's pageUrl follows each history update, so script callbacks refer to
                // the page currently shown.
                if (jsBridge != null) {
                    jsBridge.pageUrl = url;
                }
                if (webViewListener != null) {
                    // The URL of the current back-forward entry is preferred. The callback's url
                    // is used when there is no current entry or the entry has no URL.
                    WebHistoryItem currentItem = copyBackForwardList().getCurrentItem();
                    if (currentItem != null && currentItem.getUrl() != null) {
                        webViewListener.doUpdateVisitedHistory(currentItem.getUrl());
                    } else {
                        webViewListener.doUpdateVisitedHistory(url);
                    }

                    // On API levels up to M, the listener gets a commit-visible signal from here,
                    // so older platforms that lack the onPageCommitVisible callback still produce
                    // one.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        if (webViewListener != null) {
                            webViewListener.onPageCommitVisible(url);
                        }
                    }
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
            }

            // Every subresource URL goes to the listener first. Video sniffing then runs only when
            // the top-level page's host matches none of the skip-list entries.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (webViewListener != null) {
                    webViewListener.onLoadResource(url);
                }
                // 在原web页面的url匹配自定义的域名，匹配成功的域名不嗅探
                boolean needSniff = true;
                // The skip check uses the page URL from getUrl(), not the resource url, so it
                // depends on the site that loads the resource.
                String orgUrl = getUrl();
                // Any exception while getting the host or matching it is printed and leaves
                // needSniff true, so sniffing still runs.
                try {
                    String[] sensitiveHosts = new String[]{
                            "facebook.com",
                            "xnxx",
                            "xvideos",
                            "pornhub",
                            "youporn.",
                            "redtube.",
                            "spankbang."};
                    String orgUrlHost = UrlUtil.getDomainForUrl(orgUrl);

                    for (String host : sensitiveHosts) {
                        // This is a substring test on the host. For example, "m.facebook.com"
                        // contains "facebook.com" and turns sniffing off.
                        if (orgUrlHost.contains(host)) {
                            needSniff = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!needSniff) {
                    return;
                }

                // 按视频文件后缀匹配资源URL
                if (null != jsBridge) {
                    for (String filter : WebJsInterface.VIDEO_EXTENSIONS) {
                        try {
                            URL urlObject = new URL(url);
                            String urlPath = urlObject.getPath();
                            if (urlPath.endsWith(filter)) {
                                jsBridge.OnVideoFound(url, view.getTitle());
                            }
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }


                    }
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (webViewListener != null) {
                    webViewListener.onPageCommitVisible(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // pageLoading is never set back to false. isLoading turns false because this flag
                // is set.
                pageFinished = true;

                if (webViewListener != null) {
                    webViewListener.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Together these two flags make isLoading() true from this point until
                // onPageFinished.
                pageLoading = true;
                pageFinished = false;

                if (webViewListener != null) {
                    webViewListener.onPageStarted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The flag is always set. The listener hears about the error only when it arrives
                // before the page has finished, so later resource errors only set loadError.
                // loadUrl and reload clear it again.
                loadError = true;

                if (!pageFinished) {
                    if (webViewListener != null) {
                        webViewListener.onReceivedError();
                    }
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view,
                    final HttpAuthHandler handler, final String host, final String realm) {
                String username = null;
                String password = null;
                // Stored credentials are looked up only when the handler allows reuse. Both values
                // must be non-null for the request to proceed with no dialog.
                if (handler.useHttpAuthUsernamePassword() && null != view) {
                    String[] usernamepassword = view.getHttpAuthUsernamePassword(host, realm);
                    // The platform returns the pair as [username, password]. Any other length is
                    // treated as no stored credentials.
                    if (null != usernamepassword && usernamepassword.length == 2) {
                        username = usernamepassword[0];
                        password = usernamepassword[1];
                    }
                }

                if (username != null && password != null) {
                    handler.proceed(username, password);
                } else {
                    final View dialogView = ResourceUtil
                            .inflateView(R.layout.dialog_authentication_item);

                    // One of the pair is still null at this point, so only the value that exists
                    // is filled in.
                    if (username != null) {
                        EditText usernameEditText = dialogView.findViewById(R.id.edit_input_username);
                        usernameEditText.setText(username);
                    }

                    if (password != null) {
                        EditText passwordEditText = dialogView.findViewById(R.id.edit_input_password);
                        passwordEditText.setText(password);
                    }

                    // The host is substituted into the title, so the string resource needs a
                    // format placeholder.
                    String title = String.format(context.getResources()
                            .getString(R.string.authentication_dialog_title), host);

                    com.sysazo.browser.widget.dialog.CustomDialog.Builder builder = new com.sysazo.browser.widget.dialog.CustomDialog.Builder(context);
                    builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                    builder.setTitle(title);
                    builder.setMessage("");
                    builder.setView(dialogView);

                    com.sysazo.browser.widget.dialog.CustomDialog dialog = builder.create();
                    builder.setPositiveButton(R.string.settings_dialog_ok, new com.sysazo.browser.widget.dialog.CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(com.sysazo.browser.widget.dialog.CustomDialog dialog) {
                            // The dismiss listener is removed first, so closing the dialog does
                            // not run its handler.cancel() on a request that is about to proceed.
                            dialog.setDismissListener(null);
                            dialog.forceDismiss();

                            EditText usernameText = dialogView.findViewById(R.id.edit_input_username);
                            String usernameString = usernameText.getText().toString();
                            EditText passwordText = dialogView.findViewById(R.id.edit_input_password);
                            String passwordString = passwordText.getText().toString();

                            // Saving the entered pair lets the next challenge for the same host
                            // and realm proceed through the lookup above, when the handler allows
                            // reuse.
                            TWebView.this.setHttpAuthUsernamePassword(host, realm, usernameString, passwordString);
                            handler.proceed(usernameString, passwordString);
                        }

                    });

                    builder.setNegativeButton(R.string.settings_dialog_cancel, new com.sysazo.browser.widget.dialog.CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(com.sysazo.browser.widget.dialog.CustomDialog dialog) {
                            dialog.forceDismiss();
                            handler.cancel();
                        }
                    });
                    // Any dismissal that still has this listener cancels the auth request, so the
                    // load gets an answer instead of waiting.
                    dialog.setDismissListener(new com.sysazo.browser.widget.dialog.CustomDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            handler.cancel();
                        }
                    });
                    dialog.show();

                    // The username field gets focus after show(), so input starts there.
                    dialogView.findViewById(R.id.edit_input_username).requestFocus();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is not called, so the listener decides whether to proceed or cancel. With
                // no listener, neither is called here.
                if (webViewListener != null) {
                    webViewListener.onReceivedSslError(handler, error);
                }
            }

            /**
             * Notify the host application of a resource request and allow the application to return the data.
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // When the listener returns a response it replaces the network load. When it
                // returns null, super handles the request and WebView loads it normally.
                if (null != webViewListener) {
                    WebResourceResponse webResourceResponse = webViewListener.interceptRequest(url);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != webViewListener) {
                    // true means the listener took the URL and WebView will not load it. Otherwise
                    // WebView loads it itself.
                    if (webViewListener.shouldOverrideUrl(url)) {
                        return true;
                    }
                }
                return false;
            }

        });

        // The chrome client keeps this view and reads webViewListener on each event, so a listener
        // set later is still seen.
        setWebChromeClient(new TWebViewChromeClient(this));
    }

    /**
     * @see WebViewWrapper#setWebViewListener(WebViewListener)
     */
    @Override
    public void setWebViewListener(WebViewListener listener) {
        // Both clients read this field on each callback, so replacing it or setting it to null
        // takes effect from the next event.
        this.webViewListener = listener;
    }

    /**
     * @see WebViewWrapper#setWindow(boolean)
     */
    @Override
    public void setWindow(boolean isWindow) {

    }

    /**
     * @see WebViewWrapper#loadUrl(String)
     */
    @Override
    public void loadUrl(String url) {
        try {
            // loadError is cleared before each load. When extra headers exist, such as DNT, the
            // header overload is used. If that throws, the error is logged and the plain load
            // without headers runs.
            loadError = false;
            if (requestHeaders.size() > 0) {
                super.loadUrl(url, requestHeaders);
                return;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        super.loadUrl(url);
    }

    @Override
    public void clearCookies(Context context) {
        // From API 21, removeAllCookies runs with no completion callback. Older platforms need
        // CookieSyncManager.createInstance before the legacy removal call.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
        }
    }

    public void clearFormData(Context context) {
        // WebViewDatabase is shared by the whole app, so this clears form data for every WebView,
        // not just this one.
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public void clearCredentials(Context context) {
        // Stored HTTP auth pairs are cleared too, so afterwards onReceivedHttpAuthRequest has
        // nothing to reuse and shows its dialog.
        WebViewDatabase.getInstance(context).clearUsernamePassword();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    @Override
    public void clearCacheData() {
        // true also deletes disk cache files. The icon database and web storage are process-wide,
        // so their clearing affects all WebViews.
        super.clearCache(true);
        WebIconDatabase.getInstance().removeAllIcons();
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * @see WebViewWrapper#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Teardown order matters. Loading stops and the listener is dropped first, so no events
        // reach it. Then script and the "phoenix" bridge are disabled, the clients are detached,
        // the view leaves its parent, and destroy() runs last. The view must not be used after
        // this call.
        if (isLoading()) {
            super.stopLoading();
        }
        webViewListener = null;

        getSettings().setJavaScriptEnabled(false);
        removeJavascriptInterface("phoenix");
        clearHistory();

        setWebChromeClient(null);
        setWebViewClient(null);
        setOnLongClickListener(null);

        if (jsBridge != null) {
            jsBridge.detachWebView();
            jsBridge = null;
        }

        // The view is removed from its parent before destroy(), so the destroyed WebView is no
        // longer part of the view hierarchy.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        super.destroy();
    }

    /**
     * @see WebViewWrapper#evaluateJavascript(String)
     */
    @Override
    public void evaluateJavascript(String script) {
        // The script result is discarded, because no callback is passed.
        super.evaluateJavascript(script, null);
    }

    /**
     * @see WebViewWrapper#setTextZoom(int)
     */
    @Override
    public void setTextZoom(int textZoom) {
        // textZoom is a percentage, and 100 is normal size.
        getSettings().setTextZoom(textZoom);
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return super.canGoForward();
    }

    public boolean isLoading() {
        // True only between onPageStarted and onPageFinished.
        return pageLoading && !pageFinished;
    }

    @Override
    public boolean isLoadError() {
        return loadError;
    }

    /**
     * @see WebViewWrapper#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @see WebViewWrapper#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // resumeTimers resumes JavaScript timers for every WebView in the process, not only this
        // one.
        resumeTimers();
    }

    @Override
    public void reload() {
        super.reload();

        // reload clears the error flag after starting, while loadUrl clears it before.
        loadError = false;
    }

    /**
     * On social domains the href message is answered only after page script has run asynchronously
     * and stored an image URL in customImageUrl. Other domains get an answer at once.
     */
    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        // 调用javascript代码，获取该坐标的图片，只有少数社交网站是这样的，先把这些网站的域名加一下
        String url = getUrl();
        boolean isSocialNetworkDomain = VideoSpiderScripts.isSocialDomain(url);
        if (isSocialNetworkDomain) {
            VideoSpiderScripts.getInstance();
                evaluateJavascript("if(typeof __phx_get_div_bg_img__!=\'undefined\'){__phx_get_div_bg_img__()}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            String imageUrl = value.substring(1, value.length() - 1);
                            if (imageUrl.startsWith("http")) {
                                customImageUrl = imageUrl;
                            } else {
                                customImageUrl = null;
                            }
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                        // This runs even after an exception, so hrefMsg is always delivered once
                        // the script returns.
                        TWebView.super.requestFocusNodeHref(hrefMsg);
                    }
                });
        } else {
            super.requestFocusNodeHref(hrefMsg);
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public int getHistoryCount() {
        // copyBackForwardList builds a fresh snapshot on each call, so the size and index come
        // from separate copies.
        return copyBackForwardList().getSize();
    }

    @Override
    public int getHistoryIndex() {
        return copyBackForwardList().getCurrentIndex();
    }

    @Override
    public WebIconRequest getHistoryItem(int index) {

        // A null history item makes this method return null instead of a request.
        WebHistoryItem webHistoryItem = copyBackForwardList().getItemAtIndex(index);
        if (null != webHistoryItem) {
            return new WebIconRequest(webHistoryItem.getUrl(),
                    webHistoryItem.getTitle(), webHistoryItem.getOriginalUrl(),
                    null);
        }

        return null;
    }

    @Override
    public app.webkit.model.HitTestResult getHitResult() {
        WebView.HitTestResult result = null;
        // Any exception from getHitTestResult is ignored and leads to an UNKNOWN_TYPE result with
        // no extra.
        try {
            result = this.getHitTestResult();
        } catch (Exception e) {
            // 忽略异常
        }

        if (result == null) {
            return new app.webkit.model.HitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null);
        } else {
            // 类型值与WebView.HitTestResult的类型值相同，其他类型记为0
            int type = WebView.HitTestResult.UNKNOWN_TYPE;
            switch (result.getType()) {
                case WebView.HitTestResult.ANCHOR_TYPE:
                    type = WebView.HitTestResult.ANCHOR_TYPE;
                    break;
                case WebView.HitTestResult.PHONE_TYPE:
                    type = WebView.HitTestResult.PHONE_TYPE;
                    break;
                case WebView.HitTestResult.GEO_TYPE:
                    type = WebView.HitTestResult.GEO_TYPE;
                    break;
                case WebView.HitTestResult.EMAIL_TYPE:
                    type = WebView.HitTestResult.EMAIL_TYPE;
                    break;
                case WebView.HitTestResult.IMAGE_TYPE:
                    type = WebView.HitTestResult.IMAGE_TYPE;
                    break;
                case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                    type = WebView.HitTestResult.IMAGE_ANCHOR_TYPE;
                    break;
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    type = WebView.HitTestResult.SRC_ANCHOR_TYPE;
                    break;
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    type = WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
                    break;
                case WebView.HitTestResult.EDIT_TEXT_TYPE:
                    type = WebView.HitTestResult.EDIT_TEXT_TYPE;
                    break;
                default:
                    break;
            }

            // The platform's extra, usually the URL or text at the touch point, is kept unless the
            // social-site rule below replaces it.
            app.webkit.model.HitTestResult conversionResult = new app.webkit.model.HitTestResult(type, result.getExtra());
            // 指定的社交网站中，用JS解析到的图片地址重设链接类型和未知类型的长按结果
            try {
                String url = getUrl();
                // This applies only on a valid social-domain page with a script-found image. A
                // link (SRC_ANCHOR) becomes an image link, and UNKNOWN becomes IMAGE, with
                // customImageUrl as the extra. Other types stay as they are. customImageUrl is set
                // only in requestFocusNodeHref, so it holds whatever that method stored last.
                if (URLUtil.isValidUrl(url) && VideoSpiderScripts.isSocialDomain(url)) {
                    AppLogger.logDebug("custom web image url=" + customImageUrl);
                    if (customImageUrl != null) {
                        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            AppLogger.logDebug("get spider image, reset the hit result");
                            conversionResult = new app.webkit.model.HitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, customImageUrl);
                        } else if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                            AppLogger.logDebug("get spider image, reset the hit result");
                            conversionResult = new app.webkit.model.HitTestResult(WebView.HitTestResult.IMAGE_TYPE, customImageUrl);
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }

            return conversionResult;
        }
    }

    public Map<String, String> getRequestHeaders() {
        // The live map is returned. Changes made by the caller affect later loadUrl calls.
        return requestHeaders;
    }

    @Override
    public WebSettings getSettings() {
        return super.getSettings();
    }

    @Override
    public void setNoImage(boolean noImage) {
        // noImage true turns automatic image loading off, and false turns it back on.
        getSettings().setLoadsImagesAutomatically(!noImage);
    }

    @Override
    public void sendToTransport(WebViewWrapper webView, Object resultMsg) {
        if (webView != null && resultMsg != null) {
            // resultMsg must be the Message from onCreateWindow whose obj is a WebViewTransport,
            // and webView must be a WebView. Otherwise the casts throw. If either argument is
            // null, nothing is sent.
            Message msg = (Message) resultMsg;
            WebView.WebViewTransport wvt = (WebView.WebViewTransport) msg.obj;
            wvt.setWebView((WebView)webView);
            // Sending the message gives the new view to the page that asked for the window.
            msg.sendToTarget();
        }
    }

    @Override
    public void restoreFromBundle(Bundle bundle) {
        // The bundle is restored into this view's back-forward state through WebView.restoreState.
        restoreState(bundle);
    }

    @Override
    public int computeVerticalScrollExtent() {
        if (webViewListener != null) {
            // The framework asks for this value while computing scrollbars, so onScroll fires on
            // each such query and not exactly once per scroll.
            webViewListener.onScroll();
        }

        return super.computeVerticalScrollExtent();
    }

    public static class TWebViewCoreFactory implements WebViewEventSink {

        @Override
        public void onEvent(Context context, WebViewCallback callback) {
            if (callback != null) {
                // The callback must be a MixedWebView.AttachCallback. Any other WebViewCallback
                // type throws ClassCastException.
                MixedWebView.AttachCallback eventCallback = (MixedWebView.AttachCallback) callback;
                MixedWebView.attachAndLoad(eventCallback.outer, true);
            }
        }
    }

}
