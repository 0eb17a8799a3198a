package com.sysazo.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import app.adblock.AdBlockRuleLoader;
import app.download.DownloadVideoList;
import app.download2.DownloadManager;
import app.download2.DownloadCallbackStub;
import app.download2.DownloadThreadManager;
import app.remoteconfig.AppSettings;
import app.webkit.api.WebViewWrapper;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.browser.bean.DownloadVideoItem;
import com.sysazo.browser.utils.FileUtil;
import com.sysazo.browser.webcore.TWebHisList;
import com.sysazo.browser.webcore.TWebView;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.dialog.MenuDialog;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.browser.HostApplication;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadService;
import com.sysazo.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BrowserActivityTest {
    private static final String PAGE = "https://example.com/page";

    private ActivityController<? extends BrowserActivity> controller;
    private BrowserActivity activity;
    private HttpServer server;

    @Before
    public void setUp() {
        // Reset so each test loads the rules afresh.
        AdBlockRuleLoader.instance = null;
        // Static list: cleared so awaitVideo finds this test's video at index 0.
        DownloadVideoList.downloadVideoItems.clear();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open(String url) {
        open(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", url));
    }

    private void open(Class<? extends BrowserActivity> cls, Intent intent) {
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(cls, intent).setup();
        activity = controller.get();
        idle();
    }

    private TWebView current() {
        return (TWebView) activity.webView.historyList.getCurrentView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start page reports its history entry, which lets MixedWebView load the pending URL. */
    private TWebView loadPage() {
        TWebView start = current();
        shadowOf(start).getWebViewClient().doUpdateVisitedHistory(start, "file:///android_asset/start.html", false);
        idle();
        TWebView page = current();
        // The pending URL loads into the view that is now current.
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** A tapped link: the package manager resolves the VIEW intent, and the screen it names loads the link. */
    @Test
    public void viewIntentForLinkOpensBrowserOnIt() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved as a tap would be; MATCH_DEFAULT_ONLY keeps only activities that accept it.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        open(Class.forName(info.name).asSubclass(BrowserActivity.class), intent.setClassName(info.packageName, info.name));
        loadPage();
    }

    @Test
    public void loadingUrlReachesListenerWithTitle() {
        open(PAGE);
        TWebView page = loadPage();
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Example Page");
        idle();
        assertEquals("Example Page", activity.getTitle().toString());
    }

    @Test
    public void signInOkOnlyProceedsWithNameAndPassword() {
        open(PAGE);
        TWebView page = loadPage();
        List<String> calls = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public void proceed(String name, String password) { calls.add("proceed " + name + " " + password); }
            @Override public void cancel() { calls.add("cancel"); }
        };
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, handler, "example.com", "realm");
        idle();
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(BrowserActivity.class.getName());
        ((EditText) dialog.customView.findViewById(R.id.edit_input_username)).setText("name");
        ((EditText) dialog.customView.findViewById(R.id.edit_input_password)).setText("secret");
        dialog.positiveButton.performClick();
        idle();
        // Exactly one proceed with both values and no cancel.
        assertEquals(Collections.singletonList("proceed name secret"), calls);
    }

    @Test
    public void emptyPermissionResultsDenyTheGeolocationPrompt() {
        open(PAGE);
        TWebView page = loadPage();
        List<Boolean> allowed = new ArrayList<>();
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (origin, allow, retain) -> allowed.add(allow));
        // Request code 1, the one PermissionHelper uses; empty arrays are read as a denial.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        // The prompt is answered once, with allow false.
        assertEquals(Collections.singletonList(false), allowed);
    }

    @Test
    public void sniffedVideoLandsInDownloadVideoList() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // 1234 bytes, the length the sniffer must report.
            exchange.sendResponseHeaders(200, 1234);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(new byte[1234]);
            }
        });
        server.start();
        // The sniffer runs only with this setting on.
        SPUtils.put("download_resource_sniffer", true);
        open(PAGE);
        TWebView page = loadPage();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // a video resource the page loads
        shadowOf(page).getWebViewClient().onLoadResource(page, base + "/clip.mp4");
        DownloadVideoItem item = awaitVideo(base + "/clip.mp4");
        assertEquals(1234, item.getLength());
        assertEquals("video/mp4", item.getType());
        // the spider script's report
        page.jsBridge.OnVideoFound("[{\"url\":\"" + base + "/spider.mp4\",\"title\":\"t\",\"imageUrl\":\"\"}]");
        assertEquals(1234, awaitVideo(base + "/spider.mp4").getLength());
    }

    private static DownloadVideoItem awaitVideo(String url) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Only the first entry is checked, so the awaited video must be at index 0.
            if (!DownloadVideoList.downloadVideoItems.isEmpty() && url.equals(DownloadVideoList.downloadVideoItems.get(0).getUrl())) {
                return DownloadVideoList.downloadVideoItems.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no video " + url);
    }

    @Test
    public void pageDownloadAddsTheDownload() throws Exception {
        byte[] data = new byte[5000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.mp4", exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        });
        server.start();
        // the engine with its service bound by the app's host
        Context app = RuntimeEnvironment.getApplication();
        DownloadService service = ((HostApplication) app).downloadService;
        DownloadConfig config = new DownloadConfig();
        config.downloadDir = new File(app.getCacheDir(), "downloads").getPath();
        // Gives the folder free space for the engine's check.
        ShadowStatFs.registerStats(config.downloadDir, 1 << 20, 1 << 20, 1 << 20);
        DownloadManager.init(app, config);
        List<DownloadBean> statuses = new CopyOnWriteArrayList<>();
        DownloadManager.getInstance().addListener(new DownloadCallbackStub() {
            @Override public void onDownloadStatusChanged(DownloadBean bean) { statuses.add(bean); }
        });
        open(PAGE);
        TWebView page = loadPage();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.mp4";
        // The length passed is the file's, 5000.
        shadowOf(page).getDownloadListener().onDownloadStart(url, "agent", "", "video/mp4", data.length);
        DownloadBean done = null;
        for (long end = System.currentTimeMillis() + 20000; done == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            // Delivers recorded service starts, as DownloadEngineTest's waitFor does.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 0);
            for (DownloadBean bean : statuses) if (bean.getStatus() == 200) done = bean;
        }
        assertNotNull(done);
        // Held while reading, so the engine has finished writing the file.
        synchronized (DownloadThreadManager.instance) {
            assertEquals(data.length, Files.readAllBytes(new File(Uri.parse(done.getLocalUri()).getPath()).toPath()).length);
        }
    }

    @Test
    public void longPressCopyLinkPutsLinkOnClipboard() {
        open(PAGE);
        TWebView page = loadPage();
        String link = "https://example.com/link";
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // The long press asks the page for the focused link; its answer comes next.
        activity.webView.onLongClick(page);
        // The page answers the focus-node request with the link's data.
        Message href = activity.webView.messageHandler.obtainMessage();
        href.getData().putString("url", link);
        href.sendToTarget();
        idle();
        MenuDialog menu = (MenuDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = menu.listView;
        List<String> items = menu.adapter.items;
        // The copy item's position, used as both position and id.
        int copy = items.indexOf(activity.getString(R.string.web_menu_copy_link));
        list.performItemClick(null, copy, copy);
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void easyListFileParsesIntoBlockerRules() throws Exception {
        SPUtils.put("settings_ad_plus_block", true);
        try (FileWriter writer = new FileWriter(FileUtil.getAdBlockPath("easylist.txt"))) {
            // The header and the "!" comment line are dropped; the blocking rule is split at "$",
            // the exception loses "@@", and both hiding rules share one list.
            writer.write("[Adblock Plus 2.0]\n! comment\n||ads.example.com^$third-party\n@@||example.com/ad.js\nexample.com##.banner\n##.ad-box\n");
        }
        open(PAGE);
        long end = System.currentTimeMillis() + 5000;
        // Loading runs off the test thread; polls for up to 5 s.
        while (AdBlockRuleLoader.getInstance().ruleLists == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<List<String[]>> rules = AdBlockRuleLoader.getInstance().ruleLists;
        assertNotNull(rules);
        assertEquals("||ads.example.com^", rules.get(0).get(0)[0]);
        assertEquals("third-party", rules.get(0).get(0)[1]);
        assertEquals("||example.com/ad.js", rules.get(1).get(0)[0]);
        assertEquals(".banner", rules.get(2).get(0)[1]);
        assertEquals(2, rules.get(2).size());
    }

    @Test
    public void backAfterNewWindowReturnsToFirstPage() {
        open(PAGE);
        TWebView page = loadPage();
        Message resultMsg = Message.obtain(new Handler(Looper.getMainLooper()));
        // The transport that hands the new window back to the page.
        resultMsg.obj = page.new WebViewTransport();
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, resultMsg);
        idle();
        // The start view, the page and the new window.
        assertEquals(3, activity.webView.historyList.size());
        activity.onBackPressed();
        idle();
        // Back closes the new window and shows the same page object again.
        assertSame(page, current());
        assertEquals(PAGE, current().getUrl());
    }

    @Test
    public void doNotTrackHeaderGoesWithThePageLoad() {
        SPUtils.put("do_not_track", true);
        open(PAGE);
        TWebView page = loadPage();
        // With the setting on, the page load carries DNT: 1.
        assertEquals("1", shadowOf(page).getLastAdditionalHttpHeaders().get("DNT"));
    }

    @Test
    public void linkOpenedWhileAPageStillLoadsIsTheOneLoaded() {
        open(PAGE);
        loadPage();
        String next = "https://example.com/next";
        activity.webView.loadUrl(next);
        // Runs delayed work for 200 ms so the newer URL gets loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(next, shadowOf(current()).getLastLoadedUrl());
    }

    /** The only window closes itself (window.close()), then the list is cleared and pushed to again. */
    @Test
    public void historyListStaysUsableAfterItsFirstViewClosesAndAfterClear() {
        open(PAGE);
        TWebHisList list = activity.webView.historyList;
        TWebView start = current();
        shadowOf(start).getWebChromeClient().onCloseWindow(start);
        // The list is empty once its only view closes.
        assertEquals(0, list.size());
        list.pushView(activity.webView.createWebCore());
        list.clear();
        WebViewWrapper next = activity.webView.createWebCore();
        list.pushView(next);
        assertSame(next, list.getCurrentView());
    }

    /** The page's fullscreen callback; public, as the controller calls it by reflection. */
    public static class FullscreenCallback implements WebChromeClient.CustomViewCallback {
        @Override public void onCustomViewHidden() { }
    }

    @Test
    public void backFromFullscreenRestoresTheBrightnessSettingAfterASecondRequest() {
        open(PAGE);
        TWebView page = loadPage();
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(activity), new FullscreenCallback());
        // a second request while the video is in fullscreen is turned down
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(activity), new FullscreenCallback());
        activity.onBackPressed();
        idle();
        // Leaving fullscreen restores the brightness setting to off.
        assertFalse(AppSettings.isBrightnessEnabled());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }
}
