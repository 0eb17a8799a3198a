package app.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.browser.HostApplication;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadReceiver;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.downloader.DownloadService;
import com.sysazo.downloader.DownloadSpeedTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The download engine end to end: DownloadManager -> DownloadService -> database -> threads -> file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DownloadEngineTest {

    /** Records what reaches a listener. */
    static class Recorder extends DownloadCallbackStub {
        /**
         * Filled from listener callbacks while the test thread streams over them.
         */
        final List<DownloadBean> statuses = new CopyOnWriteArrayList<>();
        final List<DownloadBean> progress = new CopyOnWriteArrayList<>();
        /**
         * Set by a callback and polled by waitFor, hence volatile.
         */
        volatile List<DownloadBean> list;

        @Override public void onDownloadStatusChanged(DownloadBean bean) { statuses.add(bean); }
        @Override public void onDownloadProgressChanged(DownloadBean bean) { progress.add(bean); }
        @Override public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> beans) { list = beans; }
    }


    Application app;
    DownloadService service;
    HttpServer server;
    File dir;
    final Recorder all = new Recorder();
    /**
     * Different seeds give each file different bytes; slow's 600,000 bytes run well past the
     * 300,000 mark where dribbling stops at the gate.
     */
    final byte[] small = bytes(10_000, 1), big = bytes(1_500_000, 2), slow = bytes(600_000, 3);
    /**
     * 3000 + 4000 + 5000 = 12,000 bytes once joined in playlist order.
     */
    final byte[][] segments = {bytes(3000, 4), bytes(4000, 5), bytes(5000, 6)};
    /**
     * Counts only requests for big that carry a Range header.
     */
    final AtomicInteger bigRanges = new AtomicInteger();
    /**
     * One gate per test; tearDown opens it so no server thread stays blocked.
     */
    final CountDownLatch gate = new CountDownLatch(1);

    static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    /** Serves data, honouring "Range: bytes=a-b" when ranges is set; a dribble sends the first
     * 300 KB slowly and the rest after the gate opens. */
    void serve(HttpExchange ex, byte[] data, boolean ranges, boolean dribble) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = data.length - 1;
        if (ranges && range != null) {
            // substring(6) drops "bytes="; "bytes=750000-" splits to one part, so to stays at the
            // last byte.
            String[] p = range.substring(6).split("-");
            from = Integer.parseInt(p[0]);
            if (p.length > 1) to = Integer.parseInt(p[1]);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            // For "bytes=375000-749999" the body is 749999 - 375000 + 1 = 375,000 bytes.
            ex.sendResponseHeaders(206, to - from + 1);
        } else {
            // Without range support a Range header is ignored and the whole body goes with 200.
            ex.sendResponseHeaders(200, data.length);
        }
        if (data == big && range != null) bigRanges.incrementAndGet();
        try (OutputStream out = ex.getResponseBody()) {
            // 16 KB chunks; the last is cut to what remains of the range.
            for (int pos = from; pos <= to; pos += 16384) {
                // Only bodies over 20 bytes dribble. pos is absolute: chunks before 300,000 (19 of
                // them, about 1.9 s) wait 100 ms each, later ones wait up to 20 s for the gate.
                if (dribble && to - from > 19 && pos >= 300_000) gate.await(20, TimeUnit.SECONDS);
                else if (dribble && to - from > 19) Thread.sleep(100);
                out.write(data, pos, Math.min(16384, to + 1 - pos));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "downloads");
        // Gives the download folder free space so the engine's space check passes.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // small never honours Range, big does, slow does and dribbles.
        server.createContext("/small.mp4", ex -> serve(ex, small, false, false));
        server.createContext("/big.mp4", ex -> serve(ex, big, true, false));
        server.createContext("/slow.mp4", ex -> serve(ex, slow, true, true));
        // The master list names sub.m3u8 relative to its own URL.
        server.createContext("/list.m3u8", ex -> serve(ex, "#EXTM3U\nsub.m3u8\n".getBytes(), false, false));
        server.createContext("/sub.m3u8", ex -> serve(ex, ("#EXTM3U\n#EXTINF:1,\nseg0.ts\n#EXTINF:1,\nseg1.ts\n"
                + "#EXTINF:1,\nseg2.ts\n#EXT-X-ENDLIST\n").getBytes(), false, false));
        for (int i = 0; i < 3; i++) {
            // A local copy, so each handler keeps its own segment; i is not effectively final.
            byte[] segment = segments[i];
            server.createContext("/seg" + i + ".ts", ex -> serve(ex, segment, false, false));
        }
        // A pool, so parallel slices and a blocked dribble do not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        DownloadConfig config = new DownloadConfig();
        config.downloadDir = dir.getPath();
        DownloadManager.init(app, config);
        // Created by HostApplication with the app.
        service = ((HostApplication) app).downloadService;
        DownloadManager.getInstance().addListener(all);
    }

    @After
    public void tearDown() {
        // Opened before stop so a handler waiting on the gate returns.
        gate.countDown();
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Adds a download the way DownloadUtil.addRequest does; the listener becomes the task's. */
    Recorder add(String path) {
        Recorder task = new Recorder();
        DownloadRequest request = new DownloadRequest(url(path));
        // The name is the path between the slash and the first dot plus ".mp4": "/list.m3u8" gives
        // "list.mp4".
        request.setFilePath(DownloadHelpers.getUniqueFilePath(path.substring(1, path.indexOf('.')) + ".mp4"));
        request.setUserAgent("{\"url\":\"" + url(path) + "\"}");
        request.setMimeType("video/mp4");
        request.setDownloadListener(task);
        DownloadManager.getInstance().addRequest(request);
        return task;
    }

    /** Runs the main looper and the service's start commands until done, for up to 30 s. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 30 s.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Delivers by hand any service starts the shadow recorded.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 0);
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    DownloadBean await(List<DownloadBean> beans, int status) throws InterruptedException {
        waitFor(() -> beans.stream().anyMatch(bean -> bean.getStatus() == status));
        // One process: listeners hold the manager's live bean, so wait until it has finished the
        // change (merged the parts) and let go of its lock.
        synchronized (DownloadThreadManager.instance) {
            return beans.stream().filter(bean -> bean.getStatus() == status).findFirst().get();
        }
    }

    List<DownloadBean> query() throws InterruptedException {
        // Cleared so the wait sees this query's answer, not an earlier list.
        all.list = null;
        DownloadManager.getInstance().query(new DownloadQuery());
        waitFor(() -> all.list != null);
        return all.list;
    }

    static File file(DownloadBean bean) {
        return new File(Uri.parse(bean.getLocalUri()).getPath());
    }

    @Test
    public void smallFileDownloadsByteEqualWithNotificationAndTap() throws Exception {
        Recorder task = add("/small.mp4");
        DownloadBean done = await(task.statuses, 200);
        // Also waits on the global listener, so both have seen 200 before the file is read.
        await(all.statuses, 200);
        assertArrayEquals(small, Files.readAllBytes(file(done).toPath()));
        assertEquals(small.length, done.getDownloadedSize());
        assertEquals("small.mp4", done.getTitle());

        // The notification is posted under the download's id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(done.getDownloadId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DownloadReceiver.class.getName(), tap.getComponent().getClassName());
        // The tap is delivered by hand; the receiver starts the preview with the file's URI as
        // "videoUrl".
        new DownloadReceiver().onReceive(app, tap);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(file(done)).toString(), preview.getStringExtra("videoUrl"));
    }

    @Test
    public void largeFileDownloadsInSlicesByteEqual() throws Exception {
        DownloadBean done = await(add("/big.mp4").statuses, 200);
        assertArrayEquals(big, Files.readAllBytes(file(done).toPath()));
        // The test expects 1 + 4 ranged requests for big.
        assertEquals(1 + 4, bigRanges.get());
        // No ".0" part file is left once the parts are merged.
        assertFalse(new File(file(done).getPath() + ".0").exists());
    }

    @Test
    public void m3u8PlaylistJoinsItsSegments() throws Exception {
        DownloadBean done = await(add("/list.m3u8").statuses, 200);
        // 12,000 = 3000 + 4000 + 5000.
        byte[] joined = new byte[12000];
        System.arraycopy(segments[0], 0, joined, 0, 3000);
        System.arraycopy(segments[1], 0, joined, 3000, 4000);
        System.arraycopy(segments[2], 0, joined, 7000, 5000);
        assertArrayEquals(joined, Files.readAllBytes(file(done).toPath()));
    }

    @Test
    public void pauseThenResumeFinishesTheFile() throws Exception {
        Recorder task = add("/slow.mp4");
        // A progress report with 192 shows the transfer under way; the dribble keeps it running
        // until paused.
        DownloadBean running = await(task.progress, 192);
        DownloadManager.getInstance().pause(running.getDownloadId());
        DownloadBean paused = await(all.statuses, 193);
        DownloadSpeedTextView label = new DownloadSpeedTextView(app);
        label.updateStatus(paused);
        assertEquals("Paused", label.getText().toString());
        // Opened before resume so the rest of the file is sent.
        gate.countDown();
        DownloadManager.getInstance().resume(running.getDownloadId());
        DownloadBean done = await(all.statuses, 200);
        assertArrayEquals(slow, Files.readAllBytes(file(done).toPath()));
    }

    @Test
    public void deleteRemovesRowAndFile() throws Exception {
        DownloadBean done = await(add("/small.mp4").statuses, 200);
        // as DownloadDeleteListener does: the engine drops the row, the caller the file
        DownloadManager.getInstance().deleteTasks(done.getDownloadId());
        // The delete's report is taken as the bean with getPaused true.
        waitFor(() -> all.statuses.stream().anyMatch(DownloadBean::getPaused));
        // The engine leaves the file, so it must still exist for delete() to return true.
        assertTrue(file(done).delete());
        assertTrue(query().isEmpty());
    }

    @Test
    public void notFoundEndsFailed() throws Exception {
        DownloadBean failed = await(add("/missing.mp4").statuses, 400);
        assertEquals(400, query().get(0).getStatus());
        assertEquals(failed.getDownloadId(), query().get(0).getDownloadId());
        // The exact log line the analytics call writes for the failed URL.
        String event = "logEvent download_error Bundle[{download_error_url=" + url("/missing.mp4") + "}]";
        waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event)));
    }

    @Test
    public void renameShowsInTheNextQuery() throws Exception {
        DownloadBean done = await(add("/small.mp4").statuses, 200);
        DownloadManager.getInstance().renameDownload(done.getDownloadId(), "clip.mp4", false);
        assertEquals("clip.mp4", query().get(0).getTitle());
        // after the service let the client go, the rename and the query travel as bind extras
        DownloadManager.getInstance().serviceCallback.unbind();
        DownloadManager.getInstance().renameDownload(done.getDownloadId(), "clip2.mp4", false);
        assertEquals("clip2.mp4", query().get(0).getTitle());
    }

    @Test
    public void badRequestOnWifiFailsAndTemporaryRedirectIsFollowed() throws Exception {
        // Wi-Fi connected, so the network check lets the request go.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.createContext("/bad.mp4", ex -> {
            // 11 is the length of "bad request".
            ex.sendResponseHeaders(400, 11);
            ex.getResponseBody().write("bad request".getBytes());
            ex.close();
        });
        server.createContext("/moved.mp4", ex -> {
            ex.getResponseHeaders().set("Location", url("/small.mp4"));
            // -1: no body.
            ex.sendResponseHeaders(307, -1);
            ex.close();
        });
        await(add("/bad.mp4").statuses, 400);
        assertArrayEquals(small, Files.readAllBytes(file(await(add("/moved.mp4").statuses, 200)).toPath()));
    }

    @Test
    public void failedSliceIsReportedOnlyAfterTheRunningOne() throws Exception {
        // of four slices, the third fails at once and the first runs until the gate opens
        server.createContext("/parts.mp4", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // 1,500,000 bytes in four slices of 375,000; the third starts at 750,000.
            if (range.startsWith("bytes=750000-")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                // Only the first slice, from 0, dribbles and so waits on the gate.
                serve(ex, big, true, range.startsWith("bytes=0-"));
            }
        });
        Recorder task = add("/parts.mp4");
        // Opens the gate after 5 s.
        Executors.newSingleThreadScheduledExecutor().schedule(gate::countDown, 5, TimeUnit.SECONDS);
        await(task.statuses, 400);
        // A zero count shows the failure came only after the gate opened.
        assertEquals(0, gate.getCount());
    }

    @Test
    public void m3u8InAFolderWithAMovedPartJoinsAndAMissingListFails() throws Exception {
        // A path with a folder, so the sub-list's parts resolve under /hls/.
        server.createContext("/folder.m3u8", ex -> serve(ex, "#EXTM3U\nhls/sub.m3u8\n".getBytes(), false, false));
        // This context answers every path under /hls/.
        server.createContext("/hls/", ex -> {
            String name = ex.getRequestURI().getPath();
            if (name.endsWith("sub.m3u8")) {
                // no newline after the last tag
                serve(ex, "#EXTM3U\n#EXTINF:1,\npart0.ts\n\n#EXTINF:1,\npart1.ts\n#EXT-X-ENDLIST".getBytes(), false, false);
            } else if (name.endsWith("part0.ts")) {
                // part0 redirects to seg0's 3000 bytes.
                ex.getResponseHeaders().set("Location", url("/seg0.ts"));
                ex.sendResponseHeaders(302, -1);
                ex.close();
            } else {
                // Any other name, here part1, gets segment 1's 4000 bytes.
                serve(ex, segments[1], false, false);
            }
        });
        // No context serves missing.m3u8, so the server answers 404.
        server.createContext("/gone.m3u8", ex -> serve(ex, "#EXTM3U\nsub.m3u8\nmissing.m3u8\n".getBytes(), false, false));
        DownloadBean done = await(add("/folder.m3u8").statuses, 200);
        // 7000 = 3000 + 4000.
        byte[] joined = new byte[7000];
        System.arraycopy(segments[0], 0, joined, 0, 3000);
        System.arraycopy(segments[1], 0, joined, 3000, 4000);
        assertArrayEquals(joined, Files.readAllBytes(file(done).toPath()));
        await(add("/gone.m3u8").statuses, 400);
    }

    @Test
    public void fileNamesWithAPercentSignOrWithoutExtension() throws Exception {
        // The Content-Disposition name wins over the URL, and its percent sign is kept as is.
        assertEquals("100% clip.mp4",
                DownloadHelpers.resolveFileName(url("/clip"), "attachment; filename=\"100% clip.mp4\"", "video/mp4"));
        dir.mkdirs();
        // An existing "clip" forces the "(1)" suffix on a name without an extension.
        assertTrue(new File(dir, "clip").createNewFile());
        assertEquals(new File(dir, "clip(1)").getPath(), DownloadHelpers.getUniqueFilePath("clip"));
    }

    @Test
    public void typeLookupThatFailsStillEndsTheDownload() throws Exception {
        // no type in the link and none from the server: the request goes on and fails once
        Recorder task = new Recorder();
        // No extension in the URL and a 404 from the server.
        DownloadManager.getInstance().addRequest(new DownloadRequest(url("/missing")).setDownloadListener(task));
        await(task.statuses, 400);
    }

    @Test
    public void finishedBeanWithoutFileStillReachesListeners() throws Exception {
        // A bean without a file or a local URI.
        DownloadBean bean = new DownloadBean();
        bean.setStatus(200);
        DownloadManager.getInstance().serviceCallback.onDownloadStatusChanged(bean);
        waitFor(() -> all.statuses.contains(bean));
    }
}
