/*
 * Downloads one slice of a task into its local file on a background thread. run either decodes a
 * base64 data URI or opens an HTTP request with a Range header, checks the response, and copies
 * the body into a RandomAccessFile starting at the slice's saved position. Failures become
 * DownloadException codes in handleException and connectAndCheck, and run's switch turns each code
 * into a task status, a redirect retry, a delayed retry or an exit. Status changes are posted
 * through notifyStatus to the DownloadThreadManager's work handler unless the thread is stopped,
 * and redirectCount, retryCount and file carry state across the attempts of run.
 */
package app.download2;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownloadThread extends BaseDownloadThread {

    /**
     * Counts redirects over the whole run, with no reset in this class; run fails the task with
     * status 400 once it reaches 10.
     */
    public int redirectCount = 0;
    /**
     * Counts back-to-back retries. run clears it at start and readStream clears it after every
     * read, so only failures without progress in between count toward the limit of 5 that both run
     * and handleException check.
     */
    public int retryCount = 0;
    /**
     * Opened by openOutput and closed in run's finally block after every attempt.
     */
    public RandomAccessFile file;

    public DownloadThread(DownloadTaskInfo task, DownloadHost host) {
        super(task, host);
    }

    /**
     * Creates the slice file if absent, then seeks to progress.position so a resumed attempt
     * writes after the bytes already saved; any failure, including the create error, leaves
     * through the catch as code 3.
     */
    public final void openOutput() throws DownloadException {
        try {
            File dfile = task.file;
            if (!dfile.exists() && !dfile.createNewFile()) {
                throw new DownloadException(3, "cant create download file");
            }
            Log.d("DownloadThread", "slice " + task.progress.index + " download to " + dfile.getPath());
            file = new RandomAccessFile(dfile, "rw");
            file.seek(task.progress.position);
        } catch (Exception e) {
            throw new DownloadException(3, "get download file error");
        }
    }

    /**
     * Copies the body in 4 KB chunks, advancing the position through setCurrentBytes until end of
     * stream or a stop; exceptions caught here go to handleException, which always throws.
     */
    public final void readStream(InputStream stream) throws DownloadException {
        byte[] buf = new byte[4096];
        long lastUpdateTime = System.currentTimeMillis();

        long lastOffset = 0;
        try {
            while (true) {
                int read = stream.read(buf);
                // A stop ends the copy silently after the pending read, keeping whatever was
                // already written.
                if (stopped) return;

                if (read < 0) {
                    // With an unknown length (0 or -1), the bytes received become the total, so
                    // the mismatch check below passes; for example, total -1 and position 5000
                    // give total 5000.
                    if (task.progress.total <= 0) task.progress.total = task.progress.position;
                    if (task.progress.total > 0 && task.progress.total != task.progress.position) {
                        // A short or long body is retryable (code 5) only when canResume is
                        // set; otherwise it is the terminal code 6.
                        if (task.canResume) throw new DownloadException(5, "mismatched content length");
                        else throw new DownloadException(6, "mismatched content length");
                    }
                    return;
                }

                if (read > 0) {
                    try {
                        file.write(buf, 0, read);
                    } catch (Exception e) {
                        // A failed write counts as out of space (code 7) only when the chunk is
                        // larger than the reported free storage, and as a write error (code 3)
                        // otherwise.
                        if (read > DownloadHelpers.getAvailableStorageSize()) throw new DownloadException(7, "no enough space");
                        else throw new DownloadException(3, "write file error");
                    }
                }

                // For example, position 8192 and a 4096-byte read give 12288.
                task.setCurrentBytes(task.progress.position + read);
                retryCount = 0;

                // report progress at most every 1.5 s and only after more than 4 KB
                if (task.progress.position - lastOffset > 4096 && System.currentTimeMillis() - lastUpdateTime > 1500) {
                    if (!stopped) host.postProgress(task);
                    // Both markers restart at this report, so the next one needs another 4 KB and
                    // another 1.5 s.
                    lastUpdateTime = System.currentTimeMillis();
                    lastOffset = task.progress.position;
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Always throws. It checks network state first (code 1), then timeouts, unknown hosts,
     * protocol errors and SocketExceptions under the retry limit (code 5), then screen-off on
     * Wi-Fi (code 8), and treats everything else as code 6.
     */
    public final void handleException(Exception cause) throws DownloadException {
        try {
            // An interrupt only cuts the one-second pause short, and the classification still
            // runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        Log.i("DownloadThread", "throw Download Exception is " + cause.getClass().getName() + ", Network is " + DownloadHelpers.isNetworkUsable() + ", Screen is " + host.isScreenOn() + ", ID=" + task.downloadId);

        // Network loss, or connectionType other than 1 while isMobileDataOnly holds, wins over the
        // exception type and yields code 1.
        if (!DownloadHelpers.isNetworkUsable() || (DownloadHelpers.isMobileDataOnly() && task.connectionType != 1))
            throw new DownloadException(1, "no available network");
        // For example, a SocketException with retryCount already 5 is not code 5 and falls through
        // to code 8 or 6.
        if (cause instanceof SocketTimeoutException || cause instanceof UnknownHostException || cause instanceof ProtocolException || (cause instanceof SocketException && retryCount < 5))
            throw new DownloadException(5, "time out or unexpected socket error, need to start retry");
        else {
            if (!host.isScreenOn() && DownloadHelpers.isWifiConnected())
                throw new DownloadException(8, "unexpected socket exception");
            else
                throw new DownloadException(6, "http data error");
        }
    }

    /**
     * Builds the request without connecting it. A failure such as a malformed URL goes to
     * handleException, which always throws, so the null return is never reached.
     */
    public final HttpURLConnection openConnection() throws DownloadException {
        try {
            URL url = new URL(task.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            if ("https".equals(url.getProtocol())) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) urlConnection;
                // The verifier only delegates to the platform default verifier, fetched at
                // verification time.
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
            }

            // Redirects are handled by connectAndCheck and run rather than by the connection, so
            // each hop counts against the limit of 10.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("User-Agent", DownloadHelpers.buildUserAgent());
            if (!TextUtils.isEmpty(task.referer)) urlConnection.setRequestProperty("Referer", task.referer);

            // Under HTTP, a resource whose ETag no longer matches answers 412, which
            // connectAndCheck treats as a response of 400 or more.
            if (task.etag != null) urlConnection.setRequestProperty("If-Match", task.etag);

            // With total 0 or -1, no Range is sent and the whole body is requested.
            if (task.progress.total > 0) {
                // For example, getStartOffset 1000, offset 200 and total 500 give
                // "bytes=1200-1499".
                long rangeStart = task.getStartOffset() + task.progress.position;
                long rangeEnd = task.getStartOffset() + task.progress.total - 1;
                urlConnection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
                Log.d("DownloadThread", "slice " + task.progress.index + " request range bytes=" + rangeStart + "-" + rangeEnd);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && task.cookie != null && !task.cookie.isEmpty())
                urlConnection.addRequestProperty("Cookie", task.cookie);

            return urlConnection;
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Connects and checks the response; redirects update task.url and throw code 4 so run retries
     * with the new URL.
     */
    public final void connectAndCheck(HttpURLConnection urlConnection) throws DownloadException {
        try {
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || urlConnection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER || urlConnection.getResponseCode() == 307 || urlConnection.getResponseCode() == 308) {
                task.url = urlConnection.getHeaderField("Location");
                redirectCount++;
                throw new DownloadException(4, "redirect count=" + redirectCount + ", max=10");
            }

            if (urlConnection.getResponseCode() >= 400) {
                throw new DownloadException(6, "http data error, response code=" + urlConnection.getResponseCode());
            }

            String etag = urlConnection.getHeaderField("ETag");
            String contentLength = urlConnection.getHeaderField("Content-Length");
            // Only the first ETag seen is kept, so later attempts send that value back in
            // If-Match.
            if (etag != null && task.etag == null) {
                task.etag = etag;
            }
            if (contentLength != null) {
                // The header is parsed only while the total is still 0; on a ranged retry the
                // total already holds the slice length, and the header, which then gives only the
                // remaining range size, is ignored.
                if (task.progress.total == 0) {
                    try {
                        task.progress.total = Long.parseLong(contentLength);
                    } catch (NumberFormatException ex) {
                        task.progress.total = -1;
                    }
                    if (task.progress.total >= DownloadHelpers.getAvailableStorageSize()) {
                        throw new DownloadException(7, "no enough space");
                    }
                }
            } else {
                // Without the header the total becomes -1 even if it was known, and readStream
                // then sets it from the bytes received.
                task.progress.total = -1;
            }
            // Status 192 is set and announced only when the task is not already in it, so repeated
            // attempts do not repost it.
            if (task.status != 192) {
                task.status = 192;
                notifyStatus();
            }

        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void run() {

        // Background priority keeps this copy loop from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        InputStream stream = null;
        retryCount = 0;

        // Each pass is one attempt. A break or return ends the thread, and a continue after a
        // redirect or retryable error opens a new connection and file handle.
        while (true) {
            int errorCode;
            try {
                if (task.url.startsWith("data")) {
                    // data URI: the payload after the comma is base64
                    String url = task.url;
                    // Everything after the first comma is decoded; with no comma, indexOf gives -1
                    // and the whole URL is decoded.
                    byte[] buf = Base64.decode(url.substring(url.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                    stream = new ByteArrayInputStream(buf);
                    task.progress.total = buf.length;
                } else {
                    if (!DownloadHelpers.isNetworkUsable())
                        throw new DownloadException(1, "unavailable network, wifi only=" + DownloadManager.getInstance().config.isWifiOnly());

                    else if (task.connectionType == 2 && DownloadHelpers.isMobileDataOnly())
                        throw new DownloadException(1, "only data available, waiting for wifi");

                    // A slice whose position already equals its known total finishes as status 200
                    // without any request.
                    if (task.progress.total > 0 && task.progress.position == task.progress.total) {
                        task.status = 200;
                        Log.i("DownloadThread", "Download Success");
                        notifyStatus();
                        break;
                    }

                    HttpURLConnection urlConnection = openConnection();
                    connectAndCheck(urlConnection);
                    try {
                        stream = urlConnection.getInputStream();
                    } catch (Exception e) {
                        handleException(e);
                    }
                }

                openOutput();
                readStream(stream);

                // A stopped copy leaves the status unchanged and posts nothing.
                if (stopped) {
                    break;
                }

                task.status = 200;
                Log.i("DownloadThread", "Download Success");
                notifyStatus();
                break;
            } catch (DownloadException ex) {
                // An error that follows a stop is dropped without touching the status.
                if (stopped) return;
                Log.e("DownloadThread", ex.getMessage());
                errorCode = ex.code;
            } finally {
                // This runs after every attempt, including break and return, so each retry works
                // with freshly opened handles.
                try {
                    if (file != null) file.close();
                    if (stream != null) stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The last error code is kept in task.errorCode.
            task.errorCode = errorCode;
            Log.i("DownloadThread", "Download failed, errorCode=" + errorCode);
            switch (errorCode) {
                case 1:
                    task.status = 195;
                    notifyStatus();
                    return;
                case 8:
                    task.status = 196;
                    notifyStatus();
                    return;
                // Redirects loop back without delay; the tenth counted redirect fails the task
                // with status 400.
                case 4:
                    if (redirectCount >= 10) {
                        task.status = 400;
                        notifyStatus();
                        return;
                    }
                    continue;
                case 5:
                    // Only tasks with canResume retry, up to 5 times.
                    if (task.canResume && retryCount < 5) {
                        retryCount++;
                        task.status = 194;
                    } else {
                        task.status = 400;
                    }
                    Log.i("DownloadThread", "retry count=" + retryCount);
                    notifyStatus();

                    if (task.status == 400) return;

                    try {
                        // The back-off grows linearly: 5 s after the first retry, 10 s after the
                        // second, up to 25 s after the fifth.
                        Thread.sleep(retryCount * 5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                // Every other code, such as 3, 6 or 7, fails the task and passes the failing URL
                // to a logEventMap method found by reflection; if the class or method is absent,
                // the exception is only printed.
                default:
                    task.status = 400;
                    notifyStatus();
                    // The URL is copied into a local because the anonymous HashMap initializer can
                    // only capture effectively final locals.
                    String downloadUrl = task.url;
                    try {
                        Class analyze = Class.forName("com.sysazo.browser.analyze.AnalyticsUtil");
                        Method logCommonEvent = analyze.getMethod("logEventMap", String.class, HashMap.class);
                        HashMap<String,String> params = new HashMap<String,String>(){{put("download_error_url",downloadUrl);}};
                        logCommonEvent.invoke(null, "download_error", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
            }
        }
    }

    /**
     * Posts the task to the manager's work handler as message 1. host must be a
     * DownloadThreadManager or the cast throws ClassCastException, and nothing is posted once
     * stopped.
     */
    public final void notifyStatus() {
        if (stopped) {
            return;
        }
        Handler handler = ((DownloadThreadManager) host).workHandler;
        handler.sendMessage(handler.obtainMessage(1, task));
    }
}
