package app.net.http;

import android.net.Uri;

import app.util.AppLogger;

import com.sysazo.browser.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs HttpRequests on the app's executor. A response written to a file goes to a ".tmp" file
 * first and replaces the target only when complete; the listener gets the file path then, or
 * the body text otherwise.
 */
public class HttpClient {

    public static HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the request runs on the app's executor.
     */
    public void execute(final HttpRequest request) {
        AppApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String response = null;
                HttpURLConnection connection = null;
                try {
                    // Params are added to the query string, encoded by Uri.Builder, even for a
                    // POST.
                    Uri.Builder builder = Uri.parse(request.url).buildUpon();
                    if (request.params != null) {
                        for (Map.Entry<String, String> param : request.params.entrySet()) {
                            builder.appendQueryParameter(param.getKey(), param.getValue());
                        }
                    }
                    connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
                    // Times are in milliseconds: 15 s to connect, 30 s for each read.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (request.headers != null) {
                        for (Map.Entry<String, String> header : request.headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Any non-null body, even an empty one, makes this a POST. It is sent as UTF-8
                    // with no content type unless the headers set one.
                    if (request.body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        try (OutputStream os = connection.getOutputStream()) {
                            os.write(request.body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    // Only 2xx responses are read. Other codes leave success false and response
                    // null, and the listener is still called.
                    if (code >= 200 && code < 300) {
                        try (InputStream is = connection.getInputStream()) {
                            if (request.file != null) {
                                // The body goes to a file beside the target, so a broken download
                                // never replaces the existing file.
                                File tmp = new File(request.file.getPath() + ".tmp");
                                try (OutputStream os = new FileOutputStream(tmp)) {
                                    copy(is, os);
                                }
                                // Success is the outcome of the rename, yet response holds the
                                // target path either way.
                                success = tmp.renameTo(request.file);
                                response = request.file.getPath();
                            } else {
                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                copy(is, os);
                                response = os.toString("UTF-8");
                                success = true;
                            }
                        }
                    }
                    if (request.logEnabled) {
                        AppLogger.logDebug("http " + request.url + " code=" + code);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // These copies give the posted Runnable the final values it needs.
                final boolean result = success;
                final String text = response;
                if (request.listener != null) {
                    // The listener runs on the main thread, after the connection is closed.
                    AppApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.listener.onResult(result, text);
                        }
                    });
                }
            }
        });
    }

    private static void copy(InputStream is, OutputStream os) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }
}
