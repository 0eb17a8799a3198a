/*
 * Fetches a DownloadBean's response metadata rather than its body: download() either decodes a
 * data URI in place or opens a connection through openConnection and hands it to handleResponse.
 * handleResponse reads the reply to a 20-byte range probe into the bean (size, resume support,
 * ETag) and stores it through the source's database. Redirects are followed by replacing the
 * bean's URL and calling download() again, with redirectCount shared across those nested calls.
 * Failures in openConnection and handleResponse are routed through handleException, which turns
 * each into a numbered DownloadException.
 */
package app.download2;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sysazo.downloader.DownloadBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownloadConnection {
    public DownloadBean bean;
    public DownloadSource source;

    /**
     * Counts redirects across recursive download() calls on this instance and is not reset here,
     * so a reused instance keeps its earlier count.
     */
    public int redirectCount = 0;

    public DownloadConnection(DownloadBean bean, DownloadSource source) {
        this.bean = bean;
        this.source = source;
    }

    // Maps a failure to a DownloadException with the matching error code; always throws.
    public final void handleException(Exception e) throws DownloadException {
        try {
            // Waits one second before classifying, so each failure delays the caller's retry by at
            // least that long; an interrupt only ends the wait early.
            Thread.sleep(1000L);
        } catch (InterruptedException e2) {
        }
        Log.i("DownloadConnectionThread", "throw Download Exception is " + e.getClass().getName() + ", Network is " + DownloadHelpers.isNetworkUsable() + ", Screen is " + this.source.isScreenOn() + ", ID=" + this.bean.getId());
        // Network availability is checked first, so a timeout with no usable network is reported
        // as code 1, not 5. Mobile data alone also counts as no network unless the bean's
        // connection type is 1.
        if (!DownloadHelpers.isNetworkUsable() || (DownloadHelpers.isMobileDataOnly() && this.bean.getConnectionType() != 1)) {
            throw new DownloadException(1, "no available network");
        }
        // A SocketException is treated as retryable only while the bean's failure count is below 5.
        if ((e instanceof SocketTimeoutException) || (e instanceof UnknownHostException) || (e instanceof ProtocolException) || ((e instanceof SocketException) && this.bean.getNumFailed() < 5)) {
            throw new DownloadException(5, "time out or unexpected socket error, need to start retry");
        }
        // Any remaining error becomes code 8 when the screen is off while Wi-Fi is connected, and
        // code 6 otherwise.
        if (!this.source.isScreenOn() && DownloadHelpers.isWifiConnected()) {
            throw new DownloadException(8, "unexpected socket exception");
        }
        throw new DownloadException(6, "http data error");
    }

    public void download() {
        InputStream inputStream = null;
        try {
            try {
                // A URL starting with "data" is decoded in place with no network request.
                if (this.bean.getUrl().startsWith("data")) {
                    // Inline data URI: the payload after the comma is Base64
                    String dataUri = this.bean.getUrl();
                    // When the URI has no comma, indexOf gives -1 and the +1 makes the substring
                    // start at 0, so the whole string is decoded.
                    byte[] data = Base64.decode(dataUri.substring(dataUri.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                    inputStream = new ByteArrayInputStream(data);
                    // The total size is the decoded byte count; for example, a payload that
                    // decodes to 12 bytes gives a total of 12.
                    this.bean.setTotalSize(data.length);
                    this.source.getDatabase().updateResponseHeader(this.bean);
                } else {
                    HttpURLConnection conn = openConnection();
                    // The local target is held in the localUri field.
                    if (Uri.parse(this.bean.getLocalUri()) == null) {
                        throw new DownloadException(999, "local uri is null");
                    }
                    handleResponse(conn);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (DownloadException e2) {
                Log.e("DownloadConnectionThread", e2.getMessage());
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    public final HttpURLConnection openConnection() throws DownloadException {
        try {
            URL url = new URL(this.bean.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 30 seconds, and a timeout arrives as
            // SocketTimeoutException, which handleException maps to retry code 5 when a network is
            // usable.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if ("https".equals(url.getProtocol())) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                // The custom verifier only delegates each check to the platform's default hostname
                // verifier.
                https.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
            // Automatic redirects are off so that handleResponse can count them itself and enforce
            // its limit of 10.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", DownloadHelpers.buildUserAgent());
            if (!TextUtils.isEmpty(this.bean.getReferer())) {
                // The referer is sent as the Referer, and the etag as If-Match.
                connection.setRequestProperty("Referer", this.bean.getReferer());
            }
            if (this.bean.getEtag() != null) {
                connection.setRequestProperty("If-Match", this.bean.getEtag());
            }
            // Probe request: only the first 20 bytes are asked for
            connection.setRequestProperty("Range", "bytes=0-19");
            // The cookie is only sent on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(this.bean.getCookie())) {
                connection.addRequestProperty("Cookie", this.bean.getCookie());
            }
            return connection;
        } catch (Exception e) {
            handleException(e);
            // Never reached, since handleException always throws.
            return null;
        }
    }

    public final void handleResponse(HttpURLConnection conn) throws DownloadException {
        try {
            conn.connect();
            // 301, 302, 303, 307 and 308 are followed.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER || conn.getResponseCode() == 307 || conn.getResponseCode() == 308) {
                String location = conn.getHeaderField("Location");
                // The Location header replaces the bean's URL, so the nested download() pass
                // requests the new target.
                this.bean.setUrl(location);
                this.redirectCount++;
                // The count is incremented before the check, so nine redirects are followed and
                // the tenth throws.
                if (this.redirectCount >= 10) {
                    throw new DownloadException(4, "redirect count=" + this.redirectCount + ", max=10");
                }
                // The recursive call goes back through the data URI check, so a redirect to a
                // data URI is decoded rather than fetched.
                download();
            } else if (conn.getResponseCode() >= 400) {
                throw new DownloadException(6, "http data error, response code=" + conn.getResponseCode());
            } else {
                String etag = conn.getHeaderField("ETag");
                String contentLength = conn.getHeaderField("Content-Length");
                // Only the first ETag seen is kept, and openConnection sends it as If-Match on
                // later requests.
                if (etag != null && this.bean.getEtag() == null) {
                    this.bean.setEtag(etag);
                }
                if (contentLength != null) {
                    // A 20-byte body means the range request was honoured; the total size is in Content-Range
                    if (Long.parseLong(contentLength) == 20) {
                        String contentRange = conn.getHeaderField("Content-Range");
                        // For a Content-Range such as bytes 0-19/5000, splitting on the slash
                        // gives two parts, so the total becomes 5000 and resume is enabled.
                        String[] split = contentRange.split("/");
                        if (split != null && split.length == 2) {
                            this.bean.setTotalSize(Long.parseLong(split[1]));
                            this.bean.setCanResume(true);
                        }
                    }
                    // Runs only while the bean has no size yet, for example when the server
                    // ignored the range and sent the whole body. The free-space check sits inside
                    // this branch, so a size taken from Content-Range is not checked.
                    if (this.bean.getTotalSize() == 0) {
                        try {
                            this.bean.setTotalSize(Long.parseLong(contentLength));
                        } catch (NumberFormatException e) {
                            this.bean.setTotalSize(-1L);
                        }
                        if (this.bean.getTotalSize() >= DownloadHelpers.getAvailableStorageSize()) {
                            throw new DownloadException(7, "no enough space");
                        }
                    }
                } else {
                    // A missing Content-Length marks the size as unknown with -1.
                    this.bean.setTotalSize(-1L);
                }
                // Persisted only for a response that is neither a redirect nor an error; a
                // redirect persists through its nested download() pass.
                this.source.getDatabase().updateResponseHeader(this.bean);
            }
        } catch (Exception e2) {
            handleException(e2);
        }
    }
}
