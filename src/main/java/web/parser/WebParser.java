/*
 * Drives a hidden-size WebView that resolves a page URL into download links through a remotely
 * configured parser site. loadParser decodes the "parser_engine" list from remote config and picks
 * one script by kind. loadPage then opens that script's site and records the requested URL. When
 * the page finishes, runSnapScript injects the script plus a get_snaptik call after 500 ms. The
 * script reports back through OnVideoFound, which caches the first fetchable item in
 * ParserManager.downloadItems and posts it as an event. videoFound, reset on every load, limits
 * each load to one posted item.
 */
package web.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysazo.browser.bean.DownloadItem;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;

import app.remoteconfig.RemoteConfig;
import app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class WebParser {

    public final Context context;
    public WebView webView;
    public ParserScript engine;
    public boolean videoFound = false;
    public String pageUrl = "";

    public WebParser(Context context, LinearLayout container) {
        this.context = context;
        this.webView = new WebView(context);
        // The WebView fills the container's width at a fixed 400 pixels high.
        container.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // 配置WebView
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);  // 启用JavaScript
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setEnableSmoothTransition(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);  // 启用DOM存储
        settings.setDatabaseEnabled(true);  // 启用数据库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setAppCachePath(webView.getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 1024 * 1024 * 5 is 5,242,880 bytes, the app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setDatabasePath(webView.getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        WebView.setWebContentsDebuggingEnabled(false); // 禁止调试


        // Exposes this object to page script as window.phoenix; only methods marked
        // @JavascriptInterface, here OnVideoFound, are callable from the page.
        webView.addJavascriptInterface(this, "phoenix");
    }

    /**
     * Called by the injected script, which may pass the literal string "null" when it found
     * nothing; both that and empty input are ignored.
     */
    @JavascriptInterface
    public void OnVideoFound(String value) {
        try {
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "null")) {
                JSONObject jsonObject = JSON.parseObject(value);
                if (jsonObject != null) {
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.url = pageUrl;
                    downloadItem.video_no_mark_url = jsonObject.getString("video_no_mark_url");// 无水印视频
                    downloadItem.video_no_mark_url_2 = jsonObject.getString("video_no_mark_url_2");// 无水印视频
                    // Only an item that passes isFetch is posted, and only the first one per load,
                    // since videoFound is cleared again in loadPage.
                    if (downloadItem.isFetch() && !videoFound) {
                        videoFound = true;
                        // An earlier result for the same page URL is kept rather than overwritten.
                        if (!ParserManager.downloadItems.containsKey(pageUrl)) {
                            ParserManager.downloadItems.put(pageUrl, downloadItem);
                        }
                        EventUtil.post(EEventConstants.EVT_CRAWLER_ITEM, downloadItem);
                    }
                    // Relies on engine having been set by loadParser before the page could call
                    // back.
                    AppLogger.logDebug("parser===+" + engine.url + ",value====" + value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadParser(String url, int parserKind) {
        List<ParserScript> parserEngineList = new ArrayList<>();
        try {
            // A missing or malformed config value is caught below and leaves the list empty.
            JSONArray parserEngineArray = JSON.parseArray(RemoteConfig.getInstance().getRemoteString("parser_engine"));
            for (int i = 0; i < parserEngineArray.size(); i++) {
                String url_ = parserEngineArray.getJSONObject(i).getString("url");
                String content = parserEngineArray.getJSONObject(i).getString("content");
                try {
                    // Scripts are stored Base64-encoded in the config; one that fails to decode is
                    // kept with null content so list positions still match parser kinds.
                    String trueContent = new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
                    parserEngineList.add(new ParserScript(url_, trueContent));
                } catch (Exception e) {
                    e.printStackTrace();
                    parserEngineList.add(new ParserScript(url_, null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The kind is a list index: with three scripts, kind 2 picks the third and kind 3 falls
        // back to an empty script whose URL is "".
        this.engine = parserEngineList.size() > 0 && parserEngineList.size() > parserKind ? parserEngineList.get(parserKind) : new ParserScript("", "");
        loadPage(url);
    }

    public void reset() {
        clearWebData();
        videoFound = false;
    }

    public void stop() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Both clients are set again on every load, so the callbacks always refer to the current
     * engine and pageUrl.
     */
    public void loadPage(String url) {
        if (webView == null) {
            return;
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                AppLogger.logDebug("onReceivedIcon...");
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppLogger.logDebug("onReceivedTitle...");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                AppLogger.logDebug("doUpdateVisitedHistory...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.logDebug("doUpdateVisitedHistory...");
                // Each finished load schedules one script run; videoFound stops a repeat run from
                // posting a second item.
                runSnapScript(view);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load, so a parser site with a bad certificate
                // yields no result.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the bridge stays with the parser's own site: pages of other hosts don't load here
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(engine.url).getHost());
            }
        });
        // loadUrl returns before the page loads, so pageUrl, set right after, is in place before
        // onPageFinished runs the script.
        videoFound = false;
        webView.loadUrl(engine.url);
        pageUrl = url;
    }

    /**
     * Runs 500 ms after the call, on the WebView's own thread via postDelayed, and reads engine
     * and pageUrl at that moment.
     */
    public final void runSnapScript(WebView webView) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String content = engine.content;
                // 以转义后的字符串字面量传入页面地址
                String script = "get_snaptik(" + JSON.toJSONString(String.valueOf(pageUrl)) + ")";
                // Script and call run in one evaluation with the call last; for pageUrl a"b the
                // appended text is get_snaptik("a\"b"), and a null pageUrl becomes the string
                // "null".
                String allContent = content + script;
                // The null callback drops whatever the script returns; results arrive only through
                // OnVideoFound.
                webView.evaluateJavascript(allContent, null);
            }
        }, 500); // Delay 500ms
    }

    /**
     * WebStorage and CookieManager are process-wide, so this clears storage and cookies for every
     * WebView in the app, not only this one.
     */
    public void clearWebData() {
        try {
            if (webView != null) {
                webView.clearCache(true);
                webView.clearFormData();
                webView.clearHistory();
                webView.clearSslPreferences();
                WebStorage.getInstance().deleteAllData(); // 清除localStorage和WebSQL数据
                CookieManager.getInstance().removeSessionCookie(); // 清除会话cookies

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().removeAllCookies(null); // 清除所有cookies
                    CookieManager.getInstance().flush(); // 强制同步
                } else {
                    // Before Lollipop a CookieSyncManager must exist before CookieManager is used,
                    // so it is created first.
                    CookieSyncManager.createInstance(context);
                    CookieManager.getInstance().removeAllCookie(); // 清除所有cookies
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
