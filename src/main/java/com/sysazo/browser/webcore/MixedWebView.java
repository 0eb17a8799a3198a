/*
 * Presents one browser view that keeps a stack of separate engine views in a history list, sends
 * most calls to the current (top) one, and passes engine callbacks on to a single outer listener.
 * Each navigation gets a new engine view until a cap is reached; after that the current view is
 * reused. Loads that arrive before the engine's first history update are parked and replayed from
 * doUpdateVisitedHistory. Loading progress is simulated on a main-thread handler: it ticks up
 * toward 90 and jumps to 100 on completion, stop, error or image loads. The view also tracks
 * gestures for scroll and swipe-back events, resizes around the soft keyboard, builds a long-press
 * menu, and hands non-web schemes to other apps.
 */
package com.sysazo.browser.webcore;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.prefs.ApiPrefs;
import app.adblock.AdBlockRuleLoader;
import app.redirect.RedirectUtil;
import app.remoteconfig.AppSettings;
import app.webkit.api.WebViewCallback;
import app.webkit.api.WebViewEventSink;
import app.webkit.api.WebViewListener;
import app.webkit.api.WebViewWrapper;
import app.webkit.jsbridge.FrameAssetLoader;
import app.webkit.jsbridge.VideoSpiderScripts;
import app.webkit.model.HitTestResult;
import app.webkit.model.WebIconRequest;
import web.parser.PendingLoad;
import web.parser.WebResourceCache;
import web.parser.WebViewTask;
import app.download2.DownloadHelpers;
import app.util.AppLogger;
import app.util.ResourceUtil;
import app.util.ScreenUtil;
import app.common.AppHelpers;

import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.constant.EJsConstants;
import com.sysazo.browser.utils.CommonUtil;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.utils.FileUploadUtil;
import com.sysazo.browser.utils.UrlUtil;
import com.sysazo.browser.widget.SlideLayout;
import com.sysazo.browser.widget.XToast;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.dialog.MenuDialog;
import com.sysazo.utils.SPUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * Acts as the wrapper the rest of the app talks to, and also as the listener for every engine view
 * it creates, so engine callbacks come back here first and are filtered before reaching the outer
 * listener.
 */
public class MixedWebView extends FrameLayout implements WebViewWrapper, WebViewListener, View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final int MSG_START_PROGRESS = 1001;
    private static final int MSG_LOAD_URL = 1002;
    private static final int MSG_RELOAD = 1003;
    private static final int MSG_FINISH_PROGRESS = 1004;
    /**
     * One static single-thread executor shared by all instances, so disconnect work from every
     * view runs in submission order off the calling thread.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Static and shared across instances: only the first view waits for the engine provider's
     * callback, and later views attach their core immediately in initViews.
     */
    public static boolean coreAttached = false;
    public final Class webViewClass = TWebView.class;
    public final WebViewEventSink webCoreProvider = new TWebView.TWebViewCoreFactory();
    /**
     * Holds the stacked engine views; getCurrentView() is the one most delegating methods act on,
     * and it can be null before the core is attached.
     */
    public TWebHisList historyList;
    public boolean destroyed = false; // whether this WebView has been destroyed
    /**
     * A value of -1 here and in downX means no gesture is being tracked; the ACTION_UP branch only
     * judges a swipe when both are non-negative.
     */
    public int downY = -1;
    public int downX = -1;
    public String currentUrl = null;
    public String originUrl = null;
    public String pageTitle = null;
    public WebViewListener listener = null;
    public boolean paused = false;
    public View errorView = null;
    /**
     * Simulated progress from 0 to 100, driven by startProgress and the handler rather than by the
     * engine; 100 also means "not loading" for isLoading.
     */
    public int progress = 0;
    public int lastTouchX = 0, lastTouchY = 0;
    public boolean noImage = false;
    public int textZoom = 100;
    public String userAgent = null;
    /**
     * Set once the engine has recorded history, received an error or started a download for the
     * current navigation; canGoForward and reload both depend on it.
     */
    public boolean pageUpdated = false;
    public SlideLayout slideLayout = null;
    /**
     * Menu type passed to the page-side ad removal call: 1 when the long-pressed target is media,
     * otherwise 0.
     */
    public int menuType;
    /**
     * Bundle kept for attachCore to restore when restoreFromBundle could not apply it right away.
     */
    public Bundle pendingState = null;
    /**
     * Set true by updateSlideLayout and reset on a touch-down when the view cannot go back; gates
     * the scroll-up and scroll-down events posted on touch release.
     */
    public boolean touchInProgress = false;
    public boolean keyboardVisible = false;
    public boolean gestureFlag = true;
    /**
     * Direction of the current drag, decided once per gesture after it passes the touch slop: 1
     * up, 2 down, 3 left, 4 right, and -1 while still undecided.
     */
    public int scrollDirection = -1;
    /**
     * Set by onPageCommitVisible; onLoadResource uses it so image loads only end the progress bar
     * after the page has first been drawn.
     */
    public boolean pageVisible = false;
    public String interceptedUrl = null;
    /**
     * getFavicon returns nothing until the engine has reported an icon for the current navigation.
     */
    public boolean faviconLoaded = false;
    /**
     * Stays false until the first doUpdateVisitedHistory call; until then loadUrl only records the
     * URL and loadDataWithBaseURL parks its arguments.
     */
    public boolean initialized = false;

    /**
     * Arguments of a loadDataWithBaseURL call made before initialization, replayed once and then
     * cleared in doUpdateVisitedHistory.
     */
    public PendingLoad pendingLoad;
    /**
     * Cleared on every new navigation together with the stored per-page ad-block count.
     */
    public final CopyOnWriteArrayList<String> adBlockRecords = new CopyOnWriteArrayList<>();
    /**
     * Connections opened by interceptRequest for cached-image fetches, kept so cancelConnections
     * can disconnect them when a load, reload or stop starts.
     */
    public final List<HttpURLConnection> activeConnections = new CopyOnWriteArrayList<>();
    /**
     * Orientation reported by the last configuration change; -1 until one arrives, which lets
     * onGlobalLayout run its keyboard check.
     */
    public int lastOrientation = -1;
    public final Rect visibleFrame = new Rect();
    public int visibleHeight = 0;

    /**
     * Besides building the view, this constructor asks the shared loader to load the ad-block
     * rules.
     */
    public MixedWebView(Context ctx) {
        super(ctx);
        initViews();
        AdBlockRuleLoader.getInstance().loadAdBlockRules();
    }

    public MixedWebView(Context ctx, AttributeSet attrs) {
        super(ctx);
        initViews();
    }

    public static void attachAndLoad(MixedWebView view, boolean isAppLaunch) {
        view.attachCore();
    }

    /**
     * Callback given to the engine provider; when the core becomes ready it attaches this view,
     * and attachCore returns early if the view was destroyed meanwhile.
     */
    public static class AttachCallback implements WebViewCallback {
        public final MixedWebView outer;

        public AttachCallback(MixedWebView outer) {
            this.outer = outer;
        }

        @Override
        public void onCoreReady() {
            outer.attachCore();
        }
    }

    /**
     * Time of the last touch release; shouldOverrideUrl treats an anchor navigation within 1000 ms
     * of it as a user tap.
     */
    public long lastTouchTime;

    /**
     * Upper limit on stacked engine views: 1 for the pre-install build and 6 otherwise, so the
     * first build always reuses its single view.
     */
    private int getWebViewMaxCount() {
        return CommonUtil.isPreInstallVersion() ? 1 : 6;
    }

    /**
     * Engine progress only schedules the end of the simulated bar. When 100 arrives and the bar
     * isn't already at 100, it finishes 1000 ms later; any other value cancels a pending finish,
     * so a page that drops back below 100 within that second keeps loading.
     */
    @Override
    public void onProgressChanged(int progress) {
        if (progress == 100 && this.progress != 100) {
            this.messageHandler.sendEmptyMessageDelayed(MSG_FINISH_PROGRESS, 1000);
        } else {
            this.messageHandler.removeMessages(MSG_FINISH_PROGRESS);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        try {
            // The home page's own title and any title arriving while the home page is shown are
            // not forwarded; pageTitle becomes empty instead.
            if (!"proj://home".equals(title) && !"file:///android_asset/start.html".equals(currentUrl) && !"file:///android_asset/start.html".equals(historyList.getCurrentView().getUrl())) {
                // Titles that start with "data:" leave both the title and the URL unchanged.
                if (title.startsWith("data:")) return;
                // A title for the intercepted URL is ignored, so the listener never sees the
                // substitute page's title.
                if (interceptedUrl != null && interceptedUrl.equals(historyList.getCurrentView().getUrl())) {
                    Log.i("mixedwebview", "ignore intercepted title");
                    return;
                }
                pageTitle = title;
                if (!"file:///android_asset/start.html".equals(historyList.getCurrentView().getUrl())) {
                    // The URL shown to the listener is taken from the current engine view at the
                    // moment its title arrives, not from the URL last requested.
                    currentUrl = historyList.getCurrentView().getUrl();
                }
                Log.i("mixedwebview", "onReceivedTitle title=" + pageTitle + ", url=" + currentUrl);
                if (listener != null) listener.onReceivedTitle(title);
                if (listener != null) listener.onPageInfoChanged(this, currentUrl, pageTitle);
                return;
            }
            pageTitle = "";
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive title error");
            AppLogger.logException(e);
        }
    }

    /**
     * Returns false until the current navigation has updated history, even if the stacked views
     * could move forward.
     */
    @Override
    public boolean canGoForward() {
        WebViewWrapper wrapper = historyList.getCurrentView();
        if (wrapper == null) return false;
        return pageUpdated && historyList.canGoForward();
    }

    /**
     * The url argument is not used; the listener gets currentUrl, which stopLoading may already
     * have moved back to the previous view's page.
     */
    @Override
    public void onLoadStopped(String url) {
        try {
            if (listener != null) {
                listener.onLoadStopped(currentUrl);
            }
            finishLoadProgress();
        } catch (Exception e) {
            Log.i("mixedwebview", "web page cancel error");
            AppLogger.logException(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // A touch-down on a view that cannot go back disables the enclosing slide layout and
            // clears touchInProgress; updateSlideLayout enables it again later.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && !canGoBack()) {
                this.touchInProgress = false;
                if (slideLayout == null) {
                    slideLayout = AppHelpers.findEnclosingView(AppHelpers.getParentView(this), SlideLayout.class);
                }

                if (slideLayout != null) {
                    slideLayout.setEnabled(false);
                }
            }
            // While disabled, the tracked start point is cleared and the event is consumed without
            // reaching the engine view.
            if (!this.isEnabled()) {
                this.downY = -1;
                this.downX = -1;
                return false;
            }
            this.lastTouchX = (int) ev.getX();
            this.lastTouchY = (int) ev.getY();
            // Before a core exists, events go straight to the frame without gesture tracking.
            if (historyList.getCurrentView() == null) {
                return super.dispatchTouchEvent(ev);
            }
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            int touchSlop = configuration.getScaledTouchSlop();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppLogger.logDebug("console, ACTION_DOWN");
                    this.downY = (int) ev.getY();
                    this.downX = (int) ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float offsetX = ev.getX() - downX;
                    float offsetY = ev.getY() - downY;
                    float absX = Math.abs(offsetX);
                    float absY = Math.abs(offsetY);
                    // The direction is fixed by the first move that exceeds the slop. Example with
                    // slop 8: a move of (+20, +5) gives absX 20 > absY 5 and offsetX > 0, so
                    // direction 4; later moves in the same gesture don't change it.
                    if (scrollDirection == -1) {
                        if (absX > touchSlop || absY > touchSlop) {
                            //水平滑动
                            if (absX > absY) {
                                //向右
                                if (offsetX > 0)
                                    scrollDirection = 4;
                                else
                                    //向左
                                    scrollDirection = 3;
                            } else {
                                //垂直滑动
                                // 向下
                                if (offsetY > 0)
                                    scrollDirection = 2;
                                else
                                    //向上
                                    scrollDirection = 1;
                            }
                        } else {
                            scrollDirection = -1;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float offsetX = ev.getX() - downX;
                    float offsetY = ev.getY() - downY;
                    // A swipe counts only when vertical travel beats horizontal travel by more
                    // than the slop. Example with slop 8: down at (100, 500), up at (105, 300)
                    // gives 200 - 5 = 195 > 8, and -200 < 8 selects the scroll-up branch.
                    if (downY >= 0 && downX >= 0) {
                        if (Math.abs(offsetY) - Math.abs(offsetX) > touchSlop) {
                            //手指上滑
                            if (ev.getY() - downY < touchSlop) {
                                if (touchInProgress) {
                                    gestureFlag = true;
                                    EventUtil.post(EEventConstants.EVT_PAGE_SCROLL_UP);
                                }
                            } else {
                                //手指下滑
                                if (touchInProgress || gestureFlag) {
                                    gestureFlag = false;
                                    EventUtil.post(EEventConstants.EVT_PAGE_SCROLL_DOWN);
                                }
                            }
                        }
                    }
                    // A tap (no drag direction decided) on a fully loaded page injects the spider
                    // script for the current URL, so the script is re-run after each touch
                    // release.
                    if (getLastProgress() == 100 && scrollDirection == -1) {
                        VideoSpiderScripts.getInstance();
                        evaluateJavascript(VideoSpiderScripts.getSpiderScript(getUrl()));
                    }
                    // Clearing the start point and direction here lets the next ACTION_DOWN begin
                    // a fresh gesture; lastTouchTime is what shouldOverrideUrl reads to spot link
                    // taps.
                    downY = -1;
                    downX = -1;
                    scrollDirection = -1;
                    lastTouchTime = System.currentTimeMillis();
                    Log.i("mixedwebview", "last touch time =" + lastTouchTime);
                    break;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // The event is always passed on afterwards, except when the view is disabled, so gesture
        // tracking never blocks the engine's own touch handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning null lets the engine fetch the resource itself. The main document and every
     * request made while ad-block is off take that path before any of the cache, asset or listener
     * handling below runs.
     */
    @Override
    public WebResourceResponse interceptRequest(String url) {
        try {
            if (url.equals(getUrl())) return null;
            if (!AppSettings.isAdBlockEnabled()) {
                return null;
            }

            // Requests to this host are left to the engine whenever ad-block is enabled.
            if (url.contains("youtube.com")) return null;

            // Only from API 21 on: a request carrying the marker query key is answered with image
            // bytes, and the engine never fetches the marker URL itself.
            if (url.contains("QRAHFYhjkjAASC6j")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Splits the query on "&" and then "=". Example: "?a=1&k=v" gives the
                        // pairs ["a","1"] and ["k","v"]; a pair like "k=v=w" splits into three
                        // parts and is skipped.
                        String params = url.substring(url.indexOf("?") + 1);
                        String[] childs = params.split("&");
                        if (childs != null && childs.length > 0) {
                            for (String child : childs) {
                                String[] vplus = child.split("=");
                                if (vplus.length == 2) {
                                    //获取本地图片缓存
                                    if ("QRAHFYhjkjAASC6j".equals(vplus[0])) {
                                        String imgUrl = UrlUtil.decode(vplus[1]);
                                        // A hjcache=0 anywhere in the URL deletes the cached file,
                                        // named by the MD5 hex of the image URL, and stops the
                                        // fresh bytes being written back, so every such request
                                        // goes to the network.
                                        if (url.contains("hjcache=0")) {
                                            File cacheDir = AppHelpers.getCacheSubDir(new String[]{"web_cache"});
                                            if (!cacheDir.exists()) {
                                                cacheDir.mkdirs();
                                            }
                                            new File(cacheDir, AppHelpers.md5Hex(imgUrl)).delete();
                                        }
                                        // The cache is read first; only on a miss is the image
                                        // fetched, and the connection is registered so a later
                                        // load or stop can disconnect it.
                                        byte[] cacheData = WebResourceCache.readCache(imgUrl);
                                        if (cacheData == null) {
                                            HttpURLConnection conn = AppHelpers.openConnection(imgUrl);
                                            activeConnections.add(conn);
                                            cacheData = AppHelpers.readBytes(conn.getInputStream());
                                            if (!AppHelpers.isEmpty(cacheData) && !url.contains("hjcache=0")) {
                                                WebResourceCache.writeCache(imgUrl, cacheData);
                                            }
                                        }
                                        // The MIME type comes from the image URL; when nothing
                                        // could be read, the body is empty instead of null.
                                        return new WebResourceResponse(DownloadHelpers.getMimeType(imgUrl), "UTF-8", new ByteArrayInputStream(cacheData == null ? "".getBytes() : cacheData));
                                    }
                                }
                            }
                            // A marker URL with no matching pair still gets an empty text
                            // response, so the engine does not request it.
                            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            }

            // Bundled assets are checked next; the listener is asked only when no asset stream
            // exists for the URL.
            InputStream stream = FrameAssetLoader.getInstance().openAsset(url);
            if (stream != null) {
                return new WebResourceResponse(FrameAssetLoader.getInstance().getMimeType(url), "UTF-8", stream);
            } else if (listener != null) {
                WebResourceResponse response = listener.interceptRequest(url);
                if (response != null) return response;
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web intercept request error");
            AppLogger.logException(e);
        }
        // Any failure above, including a cached-image fetch that throws inside the marker branch,
        // ends here or falls through so the engine loads normally.
        return null;
    }

    @Override
    public void onLoadResource(String url) {
        try {
            URL target = new URL(url);
            // The first image loaded after the page became visible ends the simulated bar at once.
            // Example: a path ending in ".webp" counts, while "/a.jpg?x" also counts because
            // URL.getPath excludes the query.
            if (progress != 100 && pageVisible && (target.getPath().endsWith(".jpg") || target.getPath().endsWith(".png") || target.getPath().endsWith(".gif") || target.getPath().endsWith(".webp"))) {
                messageHandler.sendEmptyMessage(MSG_FINISH_PROGRESS);
            }
        } catch (Exception exception) {
            AppLogger.logException(exception);
        }
    }

    /**
     * Work is queued on the shared background executor, and the check skips queuing when the list
     * is empty.
     */
    public final void cancelConnections() {
        if (activeConnections.size() > 0) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Iterating the copy-on-write list walks a snapshot, so interceptRequest can
                    // keep adding connections while this runs.
                    for (HttpURLConnection connRef : activeConnections) {
                        if (connRef != null) connRef.disconnect();
                    }
                    activeConnections.clear();
                }
            });
        }
    }

    @Override
    public Bitmap getFavicon() {
        // The current view's icon is returned only after onReceivedIcon has fired for this
        // navigation.
        if (historyList.getCurrentView() != null && faviconLoaded) {
            return historyList.getCurrentView().getFavicon();
        }
        return null;
    }

    @Override
    public int getHistoryCount() {
        return historyList != null ? historyList.size() : 0;
    }

    @Override
    public int getHistoryIndex() {
        return historyList != null ? historyList.getCurrentIndex() : 0;
    }

    @Override
    public HitTestResult getHitResult() {
        return historyList.getCurrentView() != null ? historyList.getCurrentView().getHitResult() : null;
    }

    public int getLastProgress() {
        return progress;
    }

    public int getLastTouchX() {
        return lastTouchX;
    }

    public int getLastTouchY() {
        return lastTouchY;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    @Override
    public WebSettings getSettings() {
        return historyList.getCurrentView() != null ? historyList.getCurrentView().getSettings() : null;
    }

    @Override
    public String getTitle() {
        return pageTitle;
    }

    @Override
    public String getUrl() {
        if (currentUrl != null && currentUrl.endsWith("/")) {
            currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
        }
        return currentUrl;
    }

    /**
     * Builds a new engine view of webViewClass through its Context constructor; if reflection
     * fails it logs and returns null, and every caller checks for that before pushing.
     */
    public WebViewWrapper createWebCore() {
        WebViewWrapper wrapper;
        try {
            wrapper = (WebViewWrapper) webViewClass.getConstructor(Context.class).newInstance(getContext());
            wrapper.setWebViewListener(this);
            ((View) wrapper).setBackgroundColor(ResourceUtil.getColor(R.color.base_background));
            ((View) wrapper).setOnLongClickListener(this);
        } catch (Exception e) {
            AppLogger.logException(e);
            wrapper = null;
        }
        // New views inherit the stored user agent (only when non-empty), image blocking and text
        // zoom, so settings changed earlier also reach views created later.
        if (wrapper != null) {
            if (!TextUtils.isEmpty(userAgent))
                wrapper.setUserAgent(userAgent);
            wrapper.setNoImage(noImage);
            wrapper.setTextZoom(textZoom);
            wrapper.setWebViewListener(this);
        }
        return wrapper;
    }

    /**
     * Does nothing when the bar is already at 100, so the listener gets one progress-100 and
     * page-finished pair per navigation however many finish triggers fire. Example: the delayed
     * 100 from onProgressChanged after an image-triggered finish is a no-op.
     */
    public final void finishLoadProgress() {
        if (progress < 100) {
            progress = 100;
            messageHandler.removeMessages(MSG_START_PROGRESS);
            if (listener != null) {
                listener.onProgressChanged(progress);
                listener.onPageFinished(currentUrl);
            }
        }
    }

    /**
     * The history list and error view are created before attaching, because attachCore may run
     * synchronously here when the core is already attached.
     */
    public final void initViews() {
        downY = -1;
        downX = -1;
        historyList = new TWebHisList(this);
        // The retry button on the error view calls reload.
        if (this.errorView == null) {
            this.errorView = View.inflate(getContext(), R.layout.view_web_error, null);
            this.errorView.findViewById(R.id.ll_error_refresh).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
        // Only one provider request is made per process, because attachCore sets coreAttached
        // before the first load.
        if (!coreAttached) {
            webCoreProvider.onEvent(getContext(), new AttachCallback(this));
        } else attachCore();
    }

    /**
     * A destroyed view never attaches. Setting progress to 100 first keeps isLoading false, so the
     * loadUrl below runs straight away instead of scheduling a retry.
     */
    public final void attachCore() {
        if (destroyed) return;
        coreAttached = true;
        progress = 100;
        Log.i("mixedwebview", "attachCore and load home url");
        if (pendingState != null) {
            restoreFromBundle(pendingState);
        } else {
            // A home-page view is pushed first so it sits at the bottom of the stack; a requested
            // URL made earlier is then loaded on top of it.
            WebViewWrapper wrapper = createWebCore();
            if (wrapper != null) {
                wrapper.loadUrl("file:///android_asset/start.html");
                historyList.pushView(wrapper);
            }
            // Without a pending URL, currentUrl is pointed at the home page, which the progress
            // ticker and many callbacks treat as "no page".
            if (!TextUtils.isEmpty(currentUrl))
                loadUrl(currentUrl);
            else
                currentUrl = "file:///android_asset/start.html";
            messageHandler.post(new WebViewTask(this));
        }
    }

    public boolean isLoading() {
        return progress < 100 && !TextUtils.isEmpty(currentUrl) && !"file:///android_asset/start.html".equals(currentUrl);
    }

    /**
     * After initialization each call pushes a new engine view that shows the given data; before
     * that, only the arguments are kept and doUpdateVisitedHistory replays them once.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (initialized) {
            WebViewWrapper wrapper = createWebCore();
            if (wrapper != null) {
                currentUrl = baseUrl;
                wrapper.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                historyList.pushView(wrapper);
                EventUtil.post(EEventConstants.EVT_PAGE_DESK_SWITCH);
            }
        } else pendingLoad = new PendingLoad(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * javascript: URLs run in the current view without touching currentUrl, progress or history,
     * and they run even on a destroyed view.
     */
    @Override
    public void loadUrl(String url) {
        try {
            if (url == null) return;
            if (url.startsWith("javascript")) {
                if (historyList.getCurrentView() != null) historyList.getCurrentView().loadUrl(url);
                return;
            }
            if (destroyed) return;

            //先取消所有未完成的请求
            cancelConnections();

            currentUrl = url;
            originUrl = url;

            // While another page is loading, it is stopped first, then the load is retried 100 ms
            // later through MSG_LOAD_URL. By then stopLoading has set progress to 100, so
            // isLoading is false and the retry goes through. Pending reload and finish messages
            // are removed so they can't act on the new URL.
            if (isLoading()) {
                stopLoading();
                // stopping drops a fresh view and points currentUrl at the page before; the load is for url
                currentUrl = url;
                messageHandler.removeMessages(MSG_LOAD_URL);
                // load again shortly after the current page has been stopped
                messageHandler.removeMessages(MSG_RELOAD);
                messageHandler.removeMessages(MSG_FINISH_PROGRESS);
                messageHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 100);
                return;
            }

            // reset ad block records
            SPUtils.put("settings_ad_block_webpage_num", 0);
            // The record list is cleared together with the stored per-page count so the two stay
            // in step for the new page.
            adBlockRecords.clear();

            Log.i("mixedwebview", "start load url=" + url);
            // Before the core is attached and initialized, the URL is only stored in currentUrl;
            // the flags and progress below still reset, and attachCore or doUpdateVisitedHistory
            // loads it later.
            if (coreAttached && initialized) {
                resolveUrlPath(url);
                interceptedUrl = null;
                if (interceptedUrl != null)
                    Log.i("mixedwebview", currentUrl + " intercepted");

                // Below the cap, each navigation gets its own engine view on the stack; at the
                // cap, the current view navigates in place. Example with cap 6: the 6th view is
                // the last one pushed.
                if (historyList.getHistory().size() < getWebViewMaxCount()) {
                    WebViewWrapper wrapper = createWebCore();
                    if (wrapper != null) {
                        wrapper.loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                        historyList.pushView(wrapper);
                    }
                } else
                    historyList.getCurrentView().loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
            }
            // Visibility, history and favicon flags restart for the new page, and the error page
            // is hidden so the engine view shows again.
            pageVisible = false;
            pageUpdated = false;
            faviconLoaded = false;
            startProgress();
            showErrorPage(false);
            AnalyticsUtil.visitWebsiteEvent(UrlUtil.getHost(url));
        } catch (Exception e) {
            Log.i("mixedwebview", "web load url error");
            AppLogger.logException(e);
        }
    }

    /**
     * Resets the bar to 0 and, after 200 ms, starts the tick chain unless the page has already
     * passed 90 by then.
     */
    public final void startProgress() {
        progress = 0;
        postDelayed(new Runnable() {
            public void run() {
                if (progress < 90) {
                    // Removing before sending keeps a single tick chain alive when loads and
                    // reloads start close together.
                    messageHandler.removeMessages(MSG_START_PROGRESS);
                    messageHandler.sendEmptyMessage(MSG_START_PROGRESS);
                }
            }
        }, 200);
    }

    /**
     * Handler on the main looper that drives the simulated progress, delayed retries of loads and
     * reloads, and the long-press menu. Messages arriving after destroy are dropped.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (destroyed || message.getData() == null) return;
            switch (message.what) {
                case MSG_START_PROGRESS:
                    // The chain stops once the bar hits 100 or the home page is shown; otherwise
                    // it re-posts itself every 10 ms. Progress rises by one per tick only below
                    // 90, so it reaches 90 after about 90 ticks (900 ms) and then keeps polling
                    // until finishLoadProgress sets 100.
                    if (progress == 100 || "file:///android_asset/start.html".equals(currentUrl)) {
                        return;
                    }
                    messageHandler.sendEmptyMessageDelayed(MSG_START_PROGRESS, 10);
                    if (listener != null && progress < 90) {
                        listener.onProgressChanged(++progress);
                    }
                    return;
                // Reloads whatever currentUrl holds now, so the newest loadUrl call before the
                // retry fires wins.
                case MSG_LOAD_URL:
                    loadUrl(currentUrl);
                    return;
                case MSG_RELOAD:
                    reload();
                    return;
                case MSG_FINISH_PROGRESS:
                    finishLoadProgress();
                    return;
                default:
                    // Every other message is the href reply from requestFocusNodeHref, obtained
                    // with what 0 in onLongClick. The engine fills in "url" and "src"; a missing
                    // key falls back to the hit-test extra.
                    String url = message.getData().get("url") == null ? getHitResult().extra : (String) message.getData().get("url");
                    String src = message.getData().get("src") == null ? getHitResult().extra : (String) message.getData().get("src");
                    Log.i("mixedwebview", "web menu url=" + url);
                    Log.i("mixedwebview", "web menu src=" + src);
                    menuType = 0;
                    //1.图片
                    List<String> menuItems = new ArrayList<>();
                    // The image items come first when the target is media, and the link items are
                    // appended when it is a special URL, so an image link gets both groups.
                    if (WebResourceCache.isMediaHit(getHitResult())) {
                        menuItems.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.web_menu_image)));
                        menuType = 1;
                    }
                    //2.链接
                    if (WebResourceCache.isSpecialUrl(getHitResult())) {
                        menuItems.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.web_menu_anchor)));
                        if (menuType != 1)
                            menuType = 0;
                    }
                    // When neither group applies, no menu is shown.
                    if (menuItems.size() == 0) {
                        return;
                    }
                    new MenuDialog(getContext()).showItems(MixedWebView.this, lastTouchX, lastTouchY, menuItems, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Items are matched by their displayed text against string resources,
                            // so the labels in the two arrays must equal these resources.
                            String text = menuItems.get(position);
                            if (text.equals(ResourceUtil.getString(R.string.web_menu_open_image))) {
                                if (!TextUtils.equals(src, getUrl())) {
                                    EventUtil.post(EEventConstants.EVT_PAGE_LOAD_URL, src);
                                }
                                AnalyticsUtil.logEvent("web_menu_open_image");
                            } else if (text.equals(ResourceUtil.getString(R.string.web_menu_save_image))) {
                                AnalyticsUtil.logEvent("web_menu_save_image");
                            } else if (text.equals(ResourceUtil.getString(R.string.web_menu_share_image))) {
                                CommonUtil.shareText(getContext(), src);
                                AnalyticsUtil.logEvent("web_menu_share_image");
                            } else if (text.equals(ResourceUtil.getString(R.string.web_menu_open_in_background))) {
                                AnalyticsUtil.logEvent("web_menu_open_in_background");
                            } else if (text.equals(ResourceUtil.getString(R.string.web_menu_open_new_window))) {
                                EventUtil.post(EEventConstants.EVT_FUNCTION_TAB_CAPTURE);
                                AnalyticsUtil.logEvent("web_menu_open_new_window");
                            } else if (text.equals(ResourceUtil.getString(R.string.web_menu_copy_link))) {
                                // Copies the link URL (not the image source) through the app-level
                                // context's clipboard service.
                                ClipboardManager clipboardManager = (ClipboardManager) ApiPrefs.getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text", url);
                                clipboardManager.setPrimaryClip(clip);
                                XToast.showToast(R.string.download_copy_success);
                                AnalyticsUtil.logEvent("web_menu_copy_link");
                            } else if (text.equals(ResourceUtil.getString(R.string.web_menu_share_link))) {
                                CommonUtil.shareText(getContext(), url);
                                AnalyticsUtil.logEvent("web_menu_share_link");
                            } else if (text.equals(ResourceUtil.getString(R.string.settings_ad_block))) {
                                String recordUrl = getHitResult().extra;
                                String type = String.valueOf(menuType);
                                String touchY = String.valueOf(lastTouchY);
                                Log.i("mixedwebview", "AD  url: " + recordUrl + "\ntype: " + type + "\ntouchY: " + touchY);
                                // Calls a page-side function with the hit URL, the menu type and
                                // the touch Y, all passed as quoted string arguments.
                                evaluateJavascript("removeAdElementAndSaveInfo(\"" + recordUrl + "\",\"" + type + "\",\"" + touchY + "\")");
                                AnalyticsUtil.logEvent("web_menu_ad_block");
                            }
                        }
                    });
            }
        }
    };

    /**
     * Run after history updates and page finishes: applies the night-mode setting, repaints the
     * current view and error view backgrounds, and hides one page element by id.
     */
    public void applyPageStyle() {
        AppSettings.applyNightMode(getContext(), AppSettings.isNightModeEnabled());
        if (historyList.getCurrentView() != null) {
            ((View) historyList.getCurrentView()).setBackgroundColor(ResourceUtil.getColor(R.color.base_background));
        }
        if (historyList.getCurrentView() != null) {
            this.historyList.getCurrentView().evaluateJavascript("(function(){document.querySelector('#login_top_banner').style.display='none'})();");
        }
        if (errorView != null) {
            errorView.findViewById(R.id.rl_error).setBackgroundColor(ResourceUtil.getColor(R.color.base_background));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Recording the new orientation here lets onGlobalLayout skip keyboard resizing for layouts
     * that still reflect the old orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.lastOrientation = newConfig.orientation;
    }

    /**
     * Marks the view destroyed after dropping connections and clearing history, so handler
     * messages and attachCore calls that arrive later return early.
     */
    @Override
    public void onDestroy() {
        cancelConnections();
        if (historyList != null) historyList.clear();
        destroyed = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Finishes the progress bar since a download replaces navigation; the listener is told last.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Log.i("mixedwebview", "onDownloadStart");
            finishLoadProgress();
            pageUpdated = true;
            // A view with no history was pushed just for the download link, so it is popped and
            // currentUrl goes back to the page below.
            if (historyList.getCurrentView().getHistoryCount() == 0) {
                historyList.removeView(historyList.getCurrentView());
                currentUrl = historyList.getCurrentView().getUrl();
            }
            if (listener != null) listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
        } catch (Exception e) {
            Log.i("mixedwebview", "web download start error");
            AppLogger.logException(e);
        }
    }

    /**
     * Resizes the engine view around the soft keyboard. The visible frame is refreshed before the
     * early returns, but nothing is resized while paused, finishing, on the home page, with no
     * core, zero height or no layout params.
     */
    @Override
    public void onGlobalLayout() {
        if (paused || (getContext() instanceof Activity) && ((Activity) getContext()).isFinishing())
            return;

        getWindowVisibleDisplayFrame(visibleFrame);
        if ("file:///android_asset/start.html".equals(currentUrl) || historyList.getCurrentView() == null)
            return;
        if (getHeight() == 0) return;

        View webView = (View) historyList.getCurrentView();
        if (webView.getLayoutParams() == null) return;

        // 横竖屏切换时，不重新计算布局边距
        if (lastOrientation != -1 && getContext().getResources().getConfiguration().orientation != lastOrientation) {
            return;
        }

        // The keyboard counts as shown when the uncovered area below the visible frame exceeds a
        // fifth of the screen. Example: screen 2000, visible bottom 1200 gives 800 > 400, so
        // shown; bottom 1950 gives 50, so hidden.
        int roundHeight = ScreenUtil.getScreenHeight() - visibleFrame.bottom;
        if (Math.abs(roundHeight) > (ScreenUtil.getScreenHeight() / 5)) {
            // 键盘显示
            visibleHeight = AppSettings.isFullScreenEnabled() ? visibleFrame.bottom : visibleFrame.height();
            if (visibleHeight != webView.getLayoutParams().height) {
                webView.getLayoutParams().height = visibleHeight;
                webView.requestLayout();
            }
            keyboardVisible = true;
        } else {
            // 键盘隐藏
            if (LayoutParams.MATCH_PARENT != webView.getLayoutParams().height) {
                webView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                webView.requestLayout();
            }
            // Only the shown-to-hidden transition refreshes the slide layout, which was held back
            // while the keyboard was up.
            if (keyboardVisible) {
                keyboardVisible = false;
                updateSlideLayout();
            }
        }
    }

    /**
     * Returns false, so the engine's own long-press handling also runs while the menu request is
     * sent.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            // Special URLs, media hits and pages on the two listed hosts ask for the focused
            // node's href; the reply comes back to messageHandler's default case. A null or
            // malformed currentUrl makes the URL check throw, which is logged.
            if (WebResourceCache.isSpecialUrl(getHitResult()) || WebResourceCache.isMediaHit(getHitResult())
                    || new URL(currentUrl).getHost().contains("facebook.com") || new URL(currentUrl).getHost().contains("instagram.com"))
                requestFocusNodeHref(messageHandler.obtainMessage());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    @Override
    public void onPause() {
        try {
            if (historyList.getCurrentView() != null) {
                historyList.getCurrentView().onPause();
            }
            paused = true;
        } catch (Exception e) {
            Log.i("mixedwebview", "web on pause error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void onResume() {
        try {
            if (historyList.getCurrentView() != null) {
                historyList.getCurrentView().onResume();
            }
            paused = false;
        } catch (Exception e) {
            Log.i("mixedwebview", "web on resume error");
            AppLogger.logException(e);
        }
    }

    /**
     * Follows the same stop-then-retry pattern as loadUrl, using MSG_RELOAD 100 ms later.
     */
    @Override
    public void reload() {
        try {
            cancelConnections();
            if (isLoading()) {
                stopLoading();
                messageHandler.removeMessages(MSG_LOAD_URL);
                messageHandler.removeMessages(MSG_RELOAD);
                messageHandler.removeMessages(MSG_FINISH_PROGRESS);
                messageHandler.sendEmptyMessageDelayed(MSG_RELOAD, 100);
                return;
            }
            pageVisible = false;
            if (historyList.getCurrentView() != null) {
                // Once the engine has recorded history for a non-home page, the engine's own
                // reload is used; otherwise currentUrl is loaded again, since the current view may
                // not have committed it yet.
                if (pageUpdated && !"file:///android_asset/start.html".equals(historyList.getCurrentView().getUrl())) {
                    Log.i("mixedwebview", "not updated, start reload, url=" + historyList.getCurrentView().getUrl());
                    historyList.getCurrentView().reload();
                } else {
                    Log.i("mixedwebview", "updated, start reload, url=" + currentUrl);
                    historyList.getCurrentView().loadUrl(currentUrl);
                }
            }
            showErrorPage(false);
            startProgress();
        } catch (Exception e) {
            Log.i("mixedwebview", "web reload error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        if (historyList.getCurrentView() != null)
            historyList.getCurrentView().requestFocusNodeHref(message);
    }

    @Override
    public void setFindListener(WebView.FindListener findListener) {
        if (historyList.getCurrentView() != null) {
            historyList.getCurrentView().setFindListener(findListener);
        }
    }

    /**
     * Stored so views created later inherit it, and applied to every stacked view now; the text
     * zoom and user agent setters below work the same way.
     */
    @Override
    public void setNoImage(boolean noImg) {
        noImage = noImg;
        if (!AppHelpers.isEmpty(historyList.getHistory())) {
            for (WebViewWrapper wrapper : historyList.getHistory()) {
                wrapper.setNoImage(noImage);
            }
        }
    }

    public void setSlideEnable(boolean SlideEnable) {
        if (slideLayout != null)
            slideLayout.setEnabled(SlideEnable);
    }

    @Override
    public void setTextZoom(int textZoom) {
        this.textZoom = textZoom;
        if (!AppHelpers.isEmpty(historyList.getHistory())) {
            for (WebViewWrapper wrapper : historyList.getHistory()) {
                wrapper.setTextZoom(this.textZoom);
            }
        }
    }

    @Override
    public void setUserAgent(String ua) {
        userAgent = ua;
        if (!AppHelpers.isEmpty(historyList.getHistory())) {
            for (WebViewWrapper wrapper : historyList.getHistory()) {
                wrapper.setUserAgent(userAgent);
            }
        }
    }

    @Override
    public final void setWebViewListener(WebViewListener l) {
        listener = l;
    }

    @Override
    public void setWindow(boolean on) {
        if (historyList.getCurrentView() != null) {
            historyList.getCurrentView().setWindow(on);
        }
    }

    /**
     * Stops the current view and, if it never recorded history and isn't the only view, pops it so
     * the previous page shows again with its URL.
     */
    @Override
    public void stopLoading() {
        try {
            cancelConnections();
            if (historyList.getCurrentView() != null) {
                historyList.getCurrentView().stopLoading();
                if (historyList.getCurrentView().getHistoryCount() == 0 && historyList.getHistory().size() > 1) {
                    historyList.removeView(historyList.getCurrentView());
                    currentUrl = historyList.getCurrentView().getUrl();
                }
            }
            // Dropping progress to 0 before onLoadStopped makes finishLoadProgress always run, so
            // the listener always receives progress 100 and a page-finished call after a stop.
            progress = 0;
            onLoadStopped(currentUrl);
        } catch (Exception e) {
            Log.i("mixedwebview", "web stop loading error");
            AppLogger.logException(e);
        }
    }

    @Override
    public WebIconRequest getHistoryItem(int index) {
        try {
            if (historyList != null && historyList.getCurrentView() != null) {
                return historyList.getCurrentView().getHistoryItem(historyList.getCurrentView().getHistoryIndex());
            }
        } catch (Exception ex) {

        }
        return null;
    }

    @Override
    public void onPageStarted(String url) {
        try {
            if ("file:///android_asset/start.html".equals(url)) return;
            if (listener != null) {
                listener.onPageStarted(url);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web page start error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void evaluateJavascript(String js) {
        if (historyList.getCurrentView() != null) {
            historyList.getCurrentView().evaluateJavascript(js);
        }
    }

    /**
     * The error view is added once and then removed or re-added; the current engine view is hidden
     * while it is shown.
     */
    public final void showErrorPage(boolean show) {
        if (show) {
            if (errorView.getParent() == null) {
                addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            if (historyList.getCurrentView() != null)
                ((View) historyList.getCurrentView()).setVisibility(GONE);
        } else {
            if (errorView.getParent() != null)
                removeView(errorView);
            if (historyList.getCurrentView() != null)
                ((View) historyList.getCurrentView()).setVisibility(VISIBLE);
        }
    }

    @Override
    public final void onFullscreenChanged(boolean isFullscreen) {
        if (listener != null)
            listener.onFullscreenChanged(isFullscreen);
    }

    /**
     * Marks the navigation as updated so reload uses the engine's reload. The engine view is
     * hidden at once, and the error script and error page follow 100 ms later.
     */
    @Override
    public void onReceivedError() {
        try {
            Log.i("mixedwebview", "web receive error");
            pageUpdated = true;
            if (listener != null) listener.onReceivedError();
            postDelayed(new Runnable() {
                public void run() {
                    evaluateJavascript(EJsConstants.ERROR_JS_SRC);
                    showErrorPage(true);
                }
            }, 100);
            if (historyList.getCurrentView() != null) {
                ((View) historyList.getCurrentView()).setVisibility(GONE);
            }
            finishLoadProgress();
            updateSlideLayout();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onPageFinished(String url) {
        try {
            // Home-page finishes are not forwarded and receive no injected script or styling.
            if ("file:///android_asset/start.html".equals(url)) return;
            if (listener != null) {
                listener.onPageFinished(url);
            }
            // A per-URL inject string is evaluated in the current view, followed by the page
            // styling.
            evaluateJavascript(EJsConstants.getInjectString(url));
            applyPageStyle();
        } catch (Exception e) {
            Log.i("mixedwebview", "web page finish error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
        try {
            // Set before the home-page check, so getFavicon can return the home view's icon even
            // though that icon is not forwarded to the listener.
            faviconLoaded = true;
            if ("proj://home".equals(historyList.getCurrentView().getTitle()) || "file:///android_asset/start.html".equals(currentUrl) || "file:///android_asset/start.html".equals(historyList.getCurrentView().getUrl()))
                return;
            if (listener != null) {
                listener.onReceivedIcon(icon);
            }
            if (listener != null) {
                listener.onPageInfoChanged(this, currentUrl, pageTitle);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive icon error");
            AppLogger.logException(e);
        }
    }

    /**
     * Casts the current view to TWebView to clear form data and credentials, then clears cache and
     * history of that view only.
     */
    public void clearWebData() {
        if (historyList.getCurrentView() != null) {
            historyList.getCurrentView().clearCacheData();
            ((TWebView) historyList.getCurrentView()).clearFormData(getContext());
            ((TWebView) historyList.getCurrentView()).clearCredentials(getContext());
            historyList.getCurrentView().clearHistory();
        }
    }

    @Override
    public boolean doUpdateVisitedHistory(String url) {
        try {
            // The first history update marks the view initialized and replays what was parked:
            // pending data first, otherwise a stored non-home URL, using the same push-or-reuse
            // rule as loadUrl.
            if (!initialized) {
                initialized = true;
                if (pendingLoad != null) {
                    loadDataWithBaseURL(pendingLoad.baseUrl, pendingLoad.data, pendingLoad.mimeType, pendingLoad.encoding, pendingLoad.historyUrl);
                    pendingLoad = null;
                } else if (!TextUtils.isEmpty(currentUrl) && !"file:///android_asset/start.html".equals(currentUrl)) {
                    if (historyList.getHistory().size() < getWebViewMaxCount()) {
                        WebViewWrapper wrapper = createWebCore();
                        if (wrapper != null) {
                            wrapper.loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                            historyList.pushView(wrapper);
                        }
                    } else
                        historyList.getCurrentView().loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                    startProgress();
                }
            }
            pageUpdated = true;
            // Only http(s) URLs that differ from both the current and the intercepted URL replace
            // currentUrl, so redirects update the address while non-web entries do not.
            if (url != null && url.startsWith("http") && !url.equals(currentUrl) && !url.equals(interceptedUrl)) {
                currentUrl = url;
            }
            applyPageStyle();
            if (listener != null) {
                listener.doUpdateVisitedHistory(url);
            }
            // Returns true on success and false when anything above throws.
            return true;
        } catch (Exception e) {
            Log.i("mixedwebview", "update history error");
            AppLogger.logException(e);
            return false;
        }
    }

    /**
     * Sets the flag that lets image loads finish the simulated progress; the home page never sets
     * it.
     */
    @Override
    public void onPageCommitVisible(String url) {
        if (!"file:///android_asset/start.html".equals(url)) {
            pageVisible = true;
            if (listener != null)
                listener.onPageCommitVisible(url);
        }
    }

    /**
     * Returning true keeps the current engine view from navigating. Order: home page is allowed,
     * the outer listener may claim the URL, other schemes go to apps, store links go to the store
     * app, and then the link-tap rule decides whether a new view opens.
     */
    @Override
    public boolean shouldOverrideUrl(final String url) {
        try {
            if ("file:///android_asset/start.html".equals(url)) return false;
            if (listener != null && listener.shouldOverrideUrl(url)) return true;
            String scheme = Uri.parse(url).getScheme();
            // Any scheme not starting with http, file or content is treated as an app link;
            // Intent.parseUri throwing is caught below and returns false.
            if (scheme != null && !scheme.startsWith("http") && !scheme.startsWith("file") && !scheme.startsWith("content")) {
                PackageManager packageManager = getContext().getPackageManager();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // a page must not address a specific component of any app, reach an activity that
                // doesn't take links, or grant access to the app's URIs
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // Only activities matching the default category are listed, and the bar finishes
                // since the page will not load.
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                finishLoadProgress();
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    // With several matches the system resolver picks the target; with exactly one,
                    // a dialog naming that app asks before starting it.
                    if (resolveInfos.size() > 1) {
                        getContext().startActivity(intent);
                    } else {
                        try {
                            new CustomDialog.Builder(getContext()).setMessage(ResourceUtil.getString(R.string.global_open_with) + ": " + resolveInfos.get(0).activityInfo.applicationInfo.loadLabel(getContext().getPackageManager())).setPositiveButton(R.string.base_open, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.dismiss();
                                    try {
                                        getContext().startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }
                    return true;
                } else if (!TextUtils.isEmpty(intent.getPackage())) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                    return true;
                } else {
                    // An unmatched scheme is let through only when the current page is a file URL;
                    // otherwise it is blocked.
                    if (getUrl().startsWith("file")) return false;
                    Log.i("mixedwebview", "scheme error");
                    return true;
                }
            }
            if (url.startsWith("https://play.google.com/store/apps/")) {
                // Rewrites the store web link to the market scheme and pins the store app's
                // package. If starting it throws, the exception is logged and the link loads as a
                // normal page below.
                String marketUrl = url.replaceAll("https://play.google.com/store/apps/", "market://");
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                    marketIntent.setPackage("com.android.vending");
                    getContext().startActivity(marketIntent);
                    finishLoadProgress();
                    // When the current history entry is the home page, a go-home event is posted
                    // after the store app opens.
                    WebIconRequest item = getHistoryItem(getHistoryIndex());
                    if (item != null && "file:///android_asset/start.html".equals(item.url)) {
                        EventUtil.post(EEventConstants.EVT_FUNCTION_GO_HOME);
                    }
                    return true;
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
            // From here the engine loads the URL itself or in a new view, so the page state,
            // progress and ad-block records restart as in loadUrl.
            pageVisible = false;
            pageUpdated = false;
            currentUrl = url;
            startProgress();
            // reset ad block records
            SPUtils.put("settings_ad_block_webpage_num", 0);
            adBlockRecords.clear();
            Log.i("mixedwebview", "last1 touch time =" + lastTouchTime);
            HitTestResult result = getHitResult();
            Log.i("mixedwebview", "last touch type=" + result.type);
            // Only anchor-type hit results count as a link tap; plain images or text do not.
            boolean isClick = result.type == WebView.HitTestResult.ANCHOR_TYPE
                    || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                    || result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || result.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE;
            // A link navigation within 1000 ms of the last touch release opens in a new stacked
            // view. Example: release at t=5000 and the override at t=5400 gives 400 < 1000.
            if (isClick && (System.currentTimeMillis() - lastTouchTime) < 1000) {
                // Zeroing the time stops a redirect chain from the same tap spawning more views.
                lastTouchTime = 0;
                if (this.historyList.getHistory().size() < getWebViewMaxCount()) {
                    WebViewWrapper wrapper = createWebCore();
                    if (wrapper != null) {
                        wrapper.loadUrl(currentUrl);
                        historyList.pushView(wrapper);
                        return true;
                    } else {
                        Log.i("mixedwebview", "exceed max multi webview count, load by self");
                        return false;
                    }
                }
            }
            // At the view cap, or for non-tap navigations, the current view loads the URL itself.
            return false;
        } catch (Exception e) {
            Log.i("mixedwebview", "web override url error");
            AppLogger.logException(e);
            return false;
        }
    }

    public final String resolveUrlPath(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) return null;
            String path = uri.getPath();
            if(path != null && TextUtils.isEmpty(uri.getQuery()) && (path.trim().equals("") || path.trim().equals("/"))) {
                String host = uri.getHost();
                if(host == null) return null;
                String scheme = uri.getScheme();
                if(!TextUtils.isEmpty(scheme)) {
                    scheme += "://";
                }
                File f = new File(RedirectUtil.cachePath);
                if(f.exists() && f.length() > 0) {
                    return null;
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * The new core and the engine's result message go to the history list only when a current view
     * exists; the listener is told either way.
     */
    @Override
    public void onCreateWindow(WebViewWrapper wrapper, Object resultMsg) {
        if (historyList != null && historyList.getCurrentView() != null)
            historyList.pushWindow(createWebCore(), resultMsg);
        if (listener != null)
            listener.onCreateWindow(wrapper, resultMsg);
    }

    /**
     * The context must be an Activity; otherwise the cast throws and the error is logged without
     * opening a chooser or calling the listener.
     */
    @Override
    public void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            FileUploadUtil.openFileChooser((Activity) getContext(), filePathCallback, acceptType, fileChooserParams);
            if (listener != null) {
                listener.onShowFileChooser(filePathCallback, acceptType, fileChooserParams);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web show file chooser error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void onHideCustomView() {
        try {
            if (listener != null) {
                listener.onHideCustomView();
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web hide custom view error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void clearHistory() {
        try {
            if (historyList.getCurrentView() != null)
                historyList.getCurrentView().clearHistory();
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear cache error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void onReceivedSslError(Object handler, SslError error) {
        try {
            if (listener != null) {
                listener.onReceivedSslError(handler, error);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive ssl error failed");
            AppLogger.logException(e);
        }
    }

    @Override
    public void onShowCustomView(View view, Object callback) {
        try {
            if (listener != null) {
                listener.onShowCustomView(view, callback);
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web show custom view error");
            AppLogger.logException(e);
        }
    }

    /**
     * Removes the closed view from the stack before telling the listener.
     */
    @Override
    public void onCloseWindow(WebViewWrapper view) {
        if (historyList != null) historyList.removeView(view);

        if (listener != null) listener.onCloseWindow(view);
    }

    @Override
    public void updateSlideLayout() {
        if (historyList.getCurrentView() == null) return;
        // Marks that page movement has been seen, which lets the next touch release post scroll
        // events.
        MixedWebView.this.touchInProgress = true;
        if (!"file:///android_asset/start.html".equals(currentUrl)) {
            if (slideLayout == null) {
                slideLayout = AppHelpers.findEnclosingView(AppHelpers.getParentView(MixedWebView.this), SlideLayout.class);
            }

            // 非键盘, 非两边滑动
            if (!keyboardVisible && !ViewCompat.canScrollHorizontally((View) historyList.getCurrentView(), 1)
                    && !ViewCompat.canScrollHorizontally((View) historyList.getCurrentView(), -1)) {
                // Swipe navigation is enabled only when the keyboard is hidden and the page cannot
                // scroll horizontally in either direction. Back is always allowed, and forward
                // follows canGoForward.
                if (slideLayout != null) {
                    slideLayout.setEnabled(true);
                    slideLayout.setCanGoBack(true);
                    slideLayout.setCanGoForward(canGoForward());
                }
            }
        }
        if (listener != null) {
            listener.updateSlideLayout();
        }
    }

    @Override
    public void clearCookies(Context ctx) {
        try {
            if (historyList.getCurrentView() != null)
                historyList.getCurrentView().clearCookies(ctx);
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear cookie error");
            AppLogger.logException(e);
        }
    }

    @Override
    public void onScroll() {
        updateSlideLayout();
    }

    @Override
    public void clearCacheData() {
        if (historyList.getCurrentView() != null)
            historyList.getCurrentView().clearCacheData();
    }

    @Override
    public boolean isLoadError() {
        return historyList.getCurrentView() != null && historyList.getCurrentView().isLoadError();
    }

    /**
     * Back availability comes from the current engine view alone, not from the number of stacked
     * views.
     */
    @Override
    public boolean canGoBack() {
        if (historyList.getCurrentView() != null) {
            return historyList.getCurrentView().canGoBack();
        }
        return false;
    }

    @Override
    public void sendToTransport(WebViewWrapper wrapper, Object obj) {
    }

    @Override
    public void onPageInfoChanged(WebViewWrapper wrapper, String url, String title) {

    }

    /**
     * Restores the stacked views from a saved bundle and restarts the progress bar; a null or
     * empty bundle changes nothing.
     */
    @Override
    public void restoreFromBundle(Bundle bundle) {
        try {
            if (historyList != null) {
                if (bundle != null && bundle.size() > 0) {
                    historyList.restoreState(bundle);
                    currentUrl = historyList.getCurrentView().getUrl();
                    pageTitle = historyList.getCurrentView().getTitle();
                    progress = 0;
                    startProgress();
                    // initialized is set on the next main-loop turn, together with a full-screen
                    // notification, so history updates arriving in the meantime do not replay
                    // parked loads.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFullscreenChanged(true);
                            initialized = true;
                        }
                    });
                }
                // Returning here skips the pendingState assignment; the bundle is kept for
                // attachCore only when historyList is null or restoring throws.
                return;
            }
        } catch (Exception exception) {
            if (Log.INFO >= AppLogger.logLevel) {
                AppLogger.logWarning("mixedwebview" + exception);
            }
        }
        pendingState = bundle;
    }
}
