package com.sysazo.browser.activity.ins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.browser.widget.XToast;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.dialog.MenuDialog;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.browser.HostApplication;
import com.sysazo.downloader.DownloadService;
import com.sysazo.utils.SPUtils;

import de.greenrobot.event.EventBus;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.download2.DownloadManager;
import app.download2.DownloadHelpers;
import app.remoteconfig.RemoteConfig;
import tik.tiktok.video.downloader.no.watermark.R;
import web.parser.ParserManager;
import web.parser.WebParser;

/** The download page as a user works it, on the home screen, with the engine bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DownloadPageTest {
    Application app;
    DownloadService service;
    HttpServer server;
    ActivityController<HomeActivity> controller;
    HomeActivity activity;
    DownloadFragment page;
    /**
     * 50,000 zero bytes served as /video.mp4; the copy in shared storage must match them byte for
     * byte.
     */
    final byte[] video = new byte[50_000];
    /**
     * Released in tearDown so a /hold.mp4 handler stops waiting and its exchange closes.
     */
    final CountDownLatch hold = new CountDownLatch(1);

    /**
     * Sending the length first sets Content-Length, so the full size is known before the body.
     */
    static void serve(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * The server binds port 0, so the real port is read back from its address.
     */
    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Idles the main looper (and runs the service's start commands) until the condition holds. */
    void until(BooleanSupplier condition) throws InterruptedException {
        // Fails the test once 20 s pass without the condition holding.
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric does not run services started through startService; each queued start
            // intent is handed to the engine's service here.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 0);
        }
    }

    static String xToastText() {
        // XToast keeps its last toast; the text is read from its custom layout.
        return ((TextView) XToast.toast.getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loopback only, on a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/engine.html", ex -> serve(ex, "<html></html>".getBytes()));
        server.createContext("/video.mp4", ex -> serve(ex, video));
        server.createContext("/hold.mp4", ex -> {
            ex.sendResponseHeaders(200, 20_000);
            try {
                // 6,000 of the 20,000 bytes, in two parts that the engine reports as progress; then held
                ex.getResponseBody().write(new byte[5_000]);
                ex.getResponseBody().flush();
                // The pause lets the first 5,000 bytes be reported as progress before the last
                // 1,000 arrive.
                Thread.sleep(1600);
                ex.getResponseBody().write(new byte[1_000]);
                ex.getResponseBody().flush();
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // the test is over
            }
            ex.close();
        });
        // Handlers block, /hold.mp4 on the latch, so each exchange gets a pooled thread; one
        // thread would stall the other paths.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // the remote value parser_engine: two engine pages on 127.0.0.1 with their script
        File json = File.createTempFile("remote", ".json");
        // Each script is Base64 and its quotes are escaped twice, as the array is itself a JSON
        // string inside the file.
        String entry = "{\\\"url\\\":\\\"%s\\\",\\\"content\\\":\\\""
                + Base64.encodeToString("function engine(u){}".getBytes(), Base64.NO_WRAP) + "\\\"}";
        try (FileWriter writer = new FileWriter(json)) {
            // No context serves /engine2.html; the tests only check that it is the URL loaded.
            writer.write("{\"parser_engine\": \"[" + String.format(entry, url("/engine.html")) + ","
                    + String.format(entry, url("/engine2.html")) + "]\"}");
        }
        System.setProperty("remote.config.file", json.getAbsolutePath());
        RemoteConfig.instance = null;
        // String.valueOf keeps a null value from throwing while the fetch is pending.
        until(() -> String.valueOf(RemoteConfig.getInstance().getRemoteString("parser_engine")).contains("engine.html"));
        // the engine, bound through the host
        File dir = new File(app.getCacheDir(), "downloads");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // Registers 1,048,576 (2^20) blocks each in total, free and available for the directory,
        // so a free-space check sees room.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // The page's path setting and the engine's config point at the same directory.
        SPUtils.put("download_path", dir.getPath());
        DownloadConfig config = new DownloadConfig();
        config.downloadDir = dir.getPath();
        DownloadManager.init(app, config);
        service = ((HostApplication) app).downloadService;
    }

    @After
    public void tearDown() {
        // the event bus outlives a test: the screen goes as it would on a device
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Releases any held /hold.mp4 handler before the server stops.
        hold.countDown();
        server.stop(0);
        System.clearProperty("remote.config.file");
        RemoteConfig.instance = null;
        // downloadItems is static and would carry one test's finished links into the next.
        ParserManager.downloadItems.clear();
    }

    /** Screens that other tests left open still listen on the app-wide event bus: they stop first. */
    @SuppressWarnings("unchecked")
    static void stopOtherScreens() throws ReflectiveOperationException {
        // typesBySubscriber is EventBus's private subscriber map; the keys are copied because
        // unregistering changes it.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            // Only screens are removed; other subscribers stay registered.
            if (subscriber instanceof Fragment || subscriber instanceof Activity) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    void open() throws ReflectiveOperationException {
        stopOtherScreens();
        SPUtils.put("privacy_policy_dialog", false); // consent already given
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // The download page is the adapter's first fragment.
        page = (DownloadFragment) activity.adapter.getFragment(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the link, taps download and grants the storage permission it asks for. */
    void download(String link) {
        page.et_url.setText(link);
        // a view's click listener takes one click per turn of the main loop (debouncing)
        shadowOf(Looper.getMainLooper()).idle();
        page.btn_download.performClick();
        // Whatever the button asked for is granted; an all-zero results array means every
        // permission is PERMISSION_GRANTED, and the results go back under request code 1.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pasteFillsTheFieldAndAnEmptyFieldGivesTheMessage() throws Exception {
        open();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.com/v/1"));
        // btn_parse pastes the clipboard into the link field.
        activity.findViewById(R.id.btn_parse).performClick();
        assertEquals("https://example.com/v/1", page.et_url.getText().toString());

        // An empty link stops before any parse: the message shows, the button stays, and no parser
        // manager is made.
        download("");
        assertEquals(app.getString(R.string.input_cannot_null), xToastText());
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());
        assertNull(page.parserManager);
    }

    @Test
    public void parseAnsweredByTheEnginePageDownloadsAndLeavesTheTaskList_thenTheLinkIsDownloaded() throws Exception {
        open();
        download("https://example.com/v/2");
        // With no server chosen, the first engine parses.
        WebParser parser = page.parserManager.webParsers.get(0);
        assertEquals(url("/engine.html"), shadowOf(parser.webView).getLastLoadedUrl());
        // the engine page, with the bridge, keeps to its own site
        WebViewClient client = shadowOf(parser.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(parser.webView, url("/engine.html?page=2")));
        assertTrue(client.shouldOverrideUrlLoading(parser.webView, "https://example.com/v/2"));
        assertEquals(View.GONE, page.btn_download.getVisibility());
        // the engine page's script answers through the phoenix interface
        parser.OnVideoFound("{\"video_no_mark_url\":\"" + url("/video.mp4") + "\"}");
        // The dialog appears before its item is set; both must be there before tapping.
        until(() -> page.checkVideoDialog != null && page.checkVideoDialog.downloadItem != null);
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());

        // the finished file is copied to shared storage (MediaStore) on this API level
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        // The first media row inserted gets id 1; its stream collects what the copy writes.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), shared);
        // the dialog asks for read storage too; granted here, as download() grants what the button asks for
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        page.checkVideoDialog.tv_no_mark.performClick();
        // The task must appear first, or the empty list could already hold before the download
        // starts.
        until(() -> page.download_task_view.tasks.size() == 1);
        until(() -> page.download_task_view.tasks.isEmpty());
        assertEquals(app.getString(R.string.download_success), xToastText());
        assertArrayEquals(video, shared.toByteArray());

        // the same link again: My Files, reloaded on completion, has it
        until(() -> activity.getMyFileFragment().hasFile("https://example.com/v/2"));
        download("https://example.com/v/2");
        assertEquals(app.getString(R.string.has_downloaded), xToastText());
        assertEquals("", page.et_url.getText().toString());
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());
    }

    @Test
    public void theChosenServerPicksTheEngineAndAParseWithNoAnswerTimesOut() throws Exception {
        open();
        page.tv_server_2.performClick();
        download("https://example.com/v/3");
        assertEquals(url("/engine2.html"), shadowOf(page.parserManager.webParsers.get(1).webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.btn_download.getVisibility());
        // 20 s of looper time passes the parse timeout with no answer from the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, page.btn_download.getVisibility());
        // This error shows as a platform toast, not through XToast.
        assertEquals(app.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
    }

    /** Long-presses a task's row and picks Delete from its menu: the delete dialog is shown. */
    CustomDialog longPressDelete(int position) {
        ListView list = page.download_task_view.listView;
        // A fresh row view is built only to pass to the long-click listener.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        MenuDialog menu = (MenuDialog) shadowOf(app).getLatestPopupWindow();
        int delete = menu.adapter.items.indexOf(app.getString(R.string.base_delete));
        menu.listView.performItemClick(menu.listView, delete, delete);
        shadowOf(Looper.getMainLooper()).idle();
        // The delete dialog is added with the home class's name as its tag.
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.class.getName());
    }

    @Test
    public void aRunningTaskShowsItsProgress_andLongPressDeleteRemovesThePressedTaskOnly() throws Exception {
        // two running tasks in the task list, each held part-way
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            // The query strings keep the two URLs distinct while the same handler serves both.
            DownloadRequest request = new DownloadRequest(url("/hold.mp4?" + name));
            request.setFilePath(DownloadHelpers.getUniqueFilePath(name));
            request.setMimeType("video/mp4");
            DownloadManager.getInstance().addRequest(request);
        }
        // The tasks are added before the page opens, so it finds them when it loads its list.
        open();
        ListView list = page.download_task_view.listView;
        // both running, so no late "pending" status of the deleted task brings its row back
        until(() -> page.download_task_view.tasks.size() == 2
                && page.download_task_view.tasks.stream().allMatch(task -> task.getStatus() == 192 && task.getCurrentBytes() == 6_000));
        View row = list.getAdapter().getView(0, null, list);
        // the title: the name of the file that the task writes
        assertEquals(new File(page.download_task_view.tasks.get(0).getLocalUri()).getName(),
                ((TextView) row.findViewById(R.id.tv_download_file)).getText().toString());
        ImageView type = row.findViewById(R.id.iv_download_type);
        assertEquals(R.drawable.tiktok_bg, shadowOf(type.getDrawable()).getCreatedFromResId());
        assertEquals(DownloadHelpers.formatFileSize(6_000) + " | " + DownloadHelpers.formatFileSize(20_000),
                ((TextView) row.findViewById(R.id.tv_download_bytes)).getText().toString());
        // 6,000 of 20,000 bytes is 30 percent.
        assertEquals(30, ((ProgressBar) row.findViewById(R.id.pb_download)).getProgress());

        // Delete on the first, then Cancel; Delete on the second, then OK
        int kept = page.download_task_view.tasks.get(0).getDownloadId();
        longPressDelete(0).negativeButton.performClick();
        longPressDelete(1).positiveButton.performClick();
        // 600 ms of looper time lets the deletion reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, page.download_task_view.tasks.size());
        assertEquals(kept, page.download_task_view.tasks.get(0).getDownloadId());

        // the engine's list, loaded again, holds only the other task
        page.download_task_view.tasks.clear();
        DownloadManager.getInstance().query(new com.sysazo.downloader.DownloadQuery());
        until(() -> !page.download_task_view.tasks.isEmpty());
        assertEquals(1, page.download_task_view.tasks.size());
        assertEquals(kept, page.download_task_view.tasks.get(0).getDownloadId());
    }

    @Test
    public void aFailedCopyToSharedStorageKeepsTheFileAndLeavesNoMediaEntry() throws Exception {
        open();
        Uri media = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        // Every write fails, as a full shared store would.
        shadowOf(app.getContentResolver()).registerOutputStream(media, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        });
        DownloadRequest request = new DownloadRequest(url("/video.mp4"));
        request.setFilePath(DownloadHelpers.getUniqueFilePath("c.mp4"));
        request.setMimeType("video/mp4");
        DownloadManager.getInstance().addRequest(request);
        // Done once the media row has been inserted and the task has left the list.
        until(() -> !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty()
                && page.download_task_view.tasks.isEmpty());
        assertTrue(new File(request.getFilePath()).isFile());
        // Only the media entry made for this copy is deleted.
        assertEquals(Collections.singletonList(media), shadowOf(app.getContentResolver()).getDeletedUris());
    }
}
