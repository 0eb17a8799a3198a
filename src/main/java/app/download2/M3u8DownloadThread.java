/*
 * Downloads the segments listed in an m3u8 playlist into a single output file, one after another,
 * on its own thread. Each pass of run first checks the network. loadPlaylist then parses or
 * restores the flat segment list, and openSliceConnection opens a ranged request for the current
 * segment. checkResponse vets the reply, and readStream appends the bytes at the task's saved
 * position. The current segment and the offset into it are kept in task.m3u8Info and
 * task.m3u8Status, so a later pass resumes there. handleError turns network-helper failures into
 * DownloadException codes, which run maps to a task status, a delayed retry or a stop, sent to the
 * manager through notifyStatus.
 */
package app.download2;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppLogger;

import app.common.AppHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class M3u8DownloadThread extends BaseDownloadThread {

    /**
     * Opened again on each pass by openOutputFile and closed in run's finally block, so it is
     * never held across passes.
     */
    public RandomAccessFile outputFile;
    /**
     * checkResponse adds one per redirect reply and sets it back to 0 on any accepted reply, so
     * the limit of 10 applies to one slice's chain of redirects.
     */
    public int redirectCount = 0;
    /**
     * Counts retries after code 5. run resets it at start, and readStream resets it after every
     * read. The limit of 5 therefore counts only failures in a row with no data between them.
     */
    public int retryCount = 0;
    /**
     * Index into urls of the slice being fetched. readStream moves it past the end when the last
     * slice ends, and run treats that as completion.
     */
    public int urlIndex = 0;
    /**
     * Bytes of the current slice already written. openSliceConnection sends it as the start of the
     * Range header.
     */
    public long urlOffset = 0;
    /**
     * Absolute slice URLs in playlist order, with nested playlists already expanded. loadPlaylist
     * rebuilds the list on every pass.
     */
    public List<String> urls = new ArrayList<>();    // file slices
    /**
     * Lets readStream send progress to the host at most about once every 1.5 seconds.
     */
    public long lastProgressTime = System.currentTimeMillis();

    public M3u8DownloadThread(DownloadTaskInfo task, DownloadHost host) {
        super(task, host);
    }


    /**
     * Builds an unconnected GET with 30-second timeouts, no automatic redirects, the app user
     * agent, and an optional Referer and Cookie. parsePlaylist uses it to fetch nested playlists.
     * Any exception gives null; the caller then fails inside its own try, and that playlist yields
     * no slices.
     */
    public final HttpURLConnection openUrl(String strUrl) {
        final URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(false);
            String ua = DownloadHelpers.buildUserAgent();
            connection.setRequestProperty("User-Agent", ua);
            if(!TextUtils.isEmpty(task.referer)){
                connection.setRequestProperty("Referer",task.referer);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(task.cookie)) {
                connection.addRequestProperty("Cookie", task.cookie);
            }
        } catch (Exception e) {
            return null;
        }
        return connection;
    }

    /**
     * Comment lines are removed with a regex that needs a trailing newline; a comment on a last
     * line without one, and blank lines, are skipped in the loop. Relative entries are resolved
     * against base, the address of the playlist that lists them.
     */
    public final List<String> parsePlaylist(String rawContent, String base) {
        List<String> retList = new ArrayList<>();
        if(rawContent != null) {
            AppLogger.logDebug(rawContent);
            // "#.*\n" cannot match across a newline, so each comment line is removed on its own.
            // For example, "#EXTM3U\nseg1.ts\n" becomes "seg1.ts\n".
            String content = rawContent.replaceAll("#.*\n", "");
            String[] fileList = content.split("\n");
            URL orig;
            URL url;
            try {
                for (String path : fileList) {
                    if (path.trim().isEmpty() || path.startsWith("#")) continue;
                    // Relative entries are resolved against the playlist's URL, so "seg1.ts"
                    // becomes a sibling of the playlist.
                    if (!path.startsWith("http")) {
                        orig = new URL(base);
                        url = new URL(orig, path);
                        path = url.toString();
                    }else{
                        url = new URL(path);
                    }
                    // A nested playlist is fetched and flattened in place, keeping slice order. If
                    // the fetch fails, playlist stays null, the recursive call gives no slices and
                    // the whole list comes back empty.
                    if (url.getPath().endsWith("m3u8")) {
                        String playlist = null;
                        try {
                            HttpURLConnection conn = openUrl(path);
                            InputStream in = conn.getInputStream();
                            byte body[] = AppHelpers.readBytes(in);
                            playlist = new String(body);
                        } catch (Exception e) {
                        }

                        List<String> subList = parsePlaylist(playlist, path);
                        if (subList.isEmpty()) return subList;
                        retList.addAll(subList);
                    } else {
                        retList.add(path);
                    }

                }
            } catch (Exception e) {
                // A malformed entry ends the loop here. The entries gathered before it are still
                // returned.
                AppLogger.logException(e);
            }
        }
        return retList;
    }
    /**
     * Once stopped, no more status messages are sent. The host must be a DownloadThreadManager.
     * The message carries what 1 and the task as its object.
     */
    public final void notifyStatus() {
        if(stopped){
            return;
        }
        DownloadThreadManager manager = (DownloadThreadManager) host;
        manager.workHandler.sendMessage( manager.workHandler.obtainMessage(1, task));
    }

    /**
     * All slices go into one file. Seeking to task.progress.position, which counts bytes over all
     * slices, makes each slice append after the one before it. The catch also takes the
     * create-file exception from inside the try, so every failure leaves as code 3 "get download
     * file error".
     */
    public final void openOutputFile() throws DownloadException {
        try {
            File file = task.file;
            if (!file.exists() && !file.createNewFile()) {
                throw new DownloadException(3,
                        "cant create download file");
            }
            Log.d("M3u8DownloadThread","slice "+task.progress.index+" download to "+file.getPath());
            outputFile = new RandomAccessFile(file, "rw");
            outputFile.seek(task.progress.position);
        } catch (Exception e) {
            throw new DownloadException(3, "get download file error");
        }
    }
    @Override
    public void run() {
        // Lowers this thread's priority so the download yields to foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        retryCount = 0;
        InputStream in = null;
        // Each pass fetches at most one slice. The loop ends only on a break; the two continue
        // statements in the error switch start a new pass.
        while (true) {
            try {
                // Code 1 from here ends as status 195 in the switch below.
                if (!DownloadHelpers.isNetworkUsable()) {
                    throw new DownloadException(1,
                            "unavailable network, wifi only="
                                    + DownloadManager.getInstance().config.isWifiOnly());
                }
                // check if we should stop when data network is available
                if (task.connectionType == 2 && DownloadHelpers.isMobileDataOnly()) {
                    throw new DownloadException(1,
                            "only data available, waiting for wifi");
                }
                // check if had downloaded yet
                if (task.progress.total > 0 &&
                        task.progress.position == task.progress.total) {
                    task.status = 200;
                    Log.i("M3u8DownloadThread",
                            "Download Success");
                    notifyStatus();
                    break;
                }
                // This runs on every pass. It restores urlIndex and urlOffset from task.m3u8Status,
                // which readStream has already moved on to "nextIndex|0".
                loadPlaylist();
                if (stopped) {
                    break;
                }
                // handleError always throws, so a slice connection that fails to open becomes a
                // DownloadException handled below.
                HttpURLConnection connection = openSliceConnection();
                checkResponse(connection);
                try {
                    in = connection.getInputStream();
                } catch (Exception e) {
                    handleError(e);
                    break;
                }
                // The output file is opened only after the reply has been accepted.
                openOutputFile();
                readStream(in);
                if (stopped) {
                    break;
                }
                // readStream adds one to urlIndex at the end of each slice. Reaching urls.size()
                // means every slice has been written.
                if (urlIndex >= urls.size()) {
                    task.status = 200;
                    Log.i("M3u8DownloadThread",
                            "Download Success");
                    notifyStatus();
                    break;
                }
                // The next pass fetches slice urlIndex, which loadPlaylist reads back from
                // m3u8Status.
                Log.i("M3u8DownloadThread", "Download next url, index=" + urlIndex);

            } catch (DownloadException e) {
                // A stop takes priority over any error, so no error status is reported after
                // stopping.
                if (stopped) {
                    break;
                }
                Log.e("M3u8DownloadThread", e.getMessage());
                int errorCode = e.code;
                task.errorCode = errorCode;
                Log.i("M3u8DownloadThread",
                        "Download failed, errorCode=" + errorCode);
                // Each break inside the switch only leaves the switch, and the break after it then
                // ends the loop. Only the two continue statements retry.
                switch (errorCode) {
                    case 1:
                        task.status = 195;
                        notifyStatus();
                        break;
                    case 8:
                        task.status = 196;
                        notifyStatus();
                        break;
                    case 4:
                        // checkResponse has already put the Location value in place of the
                        // slice's URL. Retrying up to 10 redirects lets the next pass use it.
                        if (redirectCount < 10) {
                            continue;
                        }
                        task.status = 400;
                        notifyStatus();
                        break;
                    case 5:
                        // For example, from retryCount 0 the waits are 5, 10, 15, 20 and 25
                        // seconds. When retryCount is already 5, or the task cannot resume, status
                        // 400 ends the thread.
                        if (task.canResume && retryCount < 5) {
                            task.status = 194;
                            retryCount++;
                        } else {
                            task.status = 400;
                        }
                        Log.i("M3u8DownloadThread", "retry count=" + retryCount);
                        notifyStatus();
                        if (task.status == 400) {
                            break;
                        }
                        try {
                            Thread.sleep(1000 * 5 * retryCount);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    default:
                        task.status = 400;
                        notifyStatus();
                        break;
                }
                break;
            } finally {
                if (outputFile != null) {
                    try {
                        outputFile.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
    }

    /**
     * task.m3u8Info stores the flattened slice URLs joined with '|'. task.m3u8Status stores
     * "urlIndex|urlOffset". An empty category means the playlist has not been parsed yet.
     */
    public final void loadPlaylist() throws DownloadException {
        try {
            if (TextUtils.isEmpty(task.m3u8Info)) {
                // On the first pass the slice list is built, stored in m3u8Info and reset to slice
                // 0, offset 0.
                urls = parsePlaylist(task.url, task.url);
                // An empty list becomes code 6, but the catch below hands it to handleError, which
                // rethrows it as code 1, 8 or 6.
                if(AppHelpers.isEmpty(urls)){
                    throw new DownloadException(6,
                            "get m3u8 list failed");
                }
                StringBuilder builder = new StringBuilder();
                ListIterator<String> iterator = urls.listIterator();
                while (iterator.hasNext()) {
                    builder.append(iterator.next().toString());
                    if (iterator.hasNext()) {
                        builder.append("|");
                    }
                }
                task.m3u8Info = builder.toString();
                urlIndex = 0;
                urlOffset = 0;
                task.m3u8Status = "0|0";
            } else {
                urls = new ArrayList<>();
                String[] urlArr = task.m3u8Info.split("\\|");
                Collections.addAll(urls, urlArr);

                if (!TextUtils.isEmpty(task.m3u8Status)) {
                    // For example, "3|2048" resumes at slice 3, byte 2048. A value without exactly
                    // two parts, or an unparsable number, goes through handleError.
                    String[] indexurl = task.m3u8Status.split("\\|");
                    if (indexurl != null && indexurl.length == 2) {
                        urlIndex = Integer.parseInt(indexurl[0]);
                        urlOffset = Long.parseLong(indexurl[1]);
                    } else {
                        throw new IllegalArgumentException(
                                "wrong m3u8 status format");
                    }
                } else {
                    urlIndex = 0;
                    urlOffset = 0;
                    task.m3u8Status = "0|0";
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Never returns normally. It waits one second, then throws a DownloadException chosen in a
     * fixed order. A lost network, or mobile data only, gives code 1. A timeout, unknown host or
     * protocol error gives code 5. Any other failure gives code 8 when the screen is off on Wi-Fi,
     * and code 6 otherwise.
     */
    public final void handleError(Exception e) throws DownloadException {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
        }
        Log.i("M3u8DownloadThread", "throw Download Exception is " + e.getClass().getName() + ", Network is "
                + DownloadHelpers.isNetworkUsable() + ", Screen is "
                + host.isScreenOn() + ", ID="
                + task.downloadId);
        // && binds tighter than ||, so this reads as: no usable network, OR (isMobileDataOnly() and
        // connectionType != 1).
        if (!DownloadHelpers.isNetworkUsable()
                || DownloadHelpers.isMobileDataOnly()
                && task.connectionType != 1) {
            throw new DownloadException(1,
                    "no available network");
        } else if (e instanceof SocketTimeoutException
                || e instanceof UnknownHostException
                || e instanceof ProtocolException || e instanceof SocketException
                && retryCount < 5) {
            throw new DownloadException(5,
                    "time out or unexpected socket error, need to start retry");
        } else if (!host.isScreenOn() &&
                DownloadHelpers.isWifiConnected()) {
            throw new DownloadException(
                    8,
                    "unexpected socket exception");
        }
        throw new DownloadException(6,
                "http data error");
    }

    /**
     * Opens a connection for slice urlIndex with the same settings as openUrl, plus a Range
     * header. A bad index or URL goes through handleError, so a returned connection is never null.
     */
    public final HttpURLConnection openSliceConnection() throws DownloadException {
        final URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL(urls.get(urlIndex));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            connection.setInstanceFollowRedirects(false);
            String ua = DownloadHelpers.buildUserAgent();
            connection.setRequestProperty("User-Agent", ua);
            if(!TextUtils.isEmpty(task.referer)){
                connection.setRequestProperty("Referer",task.referer);
            }
            // Resumes inside the slice. For example, urlOffset 2048 sends "bytes=2048-".
            connection.setRequestProperty("Range", "bytes=" + urlOffset + "-");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String cookie = task.cookie;
                if (cookie != null && !cookie.isEmpty()) {
                    connection.addRequestProperty("Cookie", cookie);
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
        return connection;
    }

    public final void checkResponse(final HttpURLConnection conn) throws DownloadException {
        try {
            conn.connect();
            // 301, 302, 303, 307 and 308 are handled here by hand because following redirects is
            // turned off.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                    || conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER
                    || conn.getResponseCode() == 307 || conn.getResponseCode() == 308) {
                String location = conn.getHeaderField("Location");
                urls.set(urlIndex, location);
                task.m3u8Info = TextUtils.join("|", urls);
                redirectCount++;
                throw new DownloadException(4,
                        "redirect count=" + redirectCount
                                + ", max=10");
            } else if (conn.getResponseCode() >= 400) {
                throw new DownloadException(6,
                        "http data error, response code="
                                + conn.getResponseCode());
            }
            // The redirect count is per slice.
            redirectCount = 0;
            // progress.total is set to -1 on every accepted slice reply, so it holds no overall
            // size during the download.
            task.progress.total = -1L;
            // A notification is sent only when the status first changes to 192, not once per
            // slice.
            if (task.status != 192) {
                task.status = 192;
                notifyStatus();
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final void readStream(InputStream in) throws DownloadException {
        try {
            byte[] buffer = new byte[4096];
            int len = 0;
            while (true) {
                // Reads up to 4096 bytes at a time until end of stream or until stop is set.
                len = in.read(buffer);
                if (stopped) {
                    return;
                } else if (len < 0) {
                    // At end of stream, m3u8Status becomes "next|0" only if another slice remains.
                    // urlOffset is not cleared here; the next pass restores it from that status.
                    urlIndex += 1;
                    if (urlIndex < urls.size()) {
                        task.m3u8Status = urlIndex + "|0";
                    }
                    return;
                } else if (len > 0) {
                    try {
                        outputFile.write(buffer, 0, len);
                    } catch (Exception e) {
                        // A write that fails when the chunk is larger than free storage is code 7.
                        // Any other write failure is code 3.
                        if (len > DownloadHelpers.getAvailableStorageSize()) {
                            throw new DownloadException(
                                    7,
                                    "no enough space");
                        } else {
                            throw new DownloadException(
                                    3,
                                    "write file error");
                        }
                    }
                }
                // For example, with urlIndex 2 and urlOffset 8192, a 4096-byte read makes
                // urlOffset 12288 and the status "2|12288". task.progress.position grows by the
                // same 4096.
                this.urlOffset += len;
                task.setCurrentBytes(task.progress.position + len);
                task.m3u8Status = urlIndex + "|" + (this.urlOffset);
                // Any read that returns clears the retry count, so only failures with no data
                // between them count toward the limit.
                retryCount = 0;

                long nowTime = System.currentTimeMillis();
                // Progress is posted only when more than 1500 ms have passed since the last post,
                // and not after a stop.
                if (nowTime - lastProgressTime > 1500L) {
                    if(!stopped) {
                        host.postProgress(task);
                    }
                    lastProgressTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

}
