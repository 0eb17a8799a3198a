package app.net.http;

import java.io.File;
import java.util.Map;

/**
 * One GET (or POST when a body is set) request for HttpClient. With a file set, the response
 * body is written to that file; the listener is told the outcome on the main thread.
 */
public class HttpRequest {
    public String url;
    public Map<String, String> headers;
    public Map<String, String> params;
    /**
     * A non-null body turns the request into a POST.
     */
    public String body;
    public boolean logEnabled;
    public ResponseListener listener;
    /**
     * Null means the body comes back as text. Otherwise it is written here and the path is
     * returned.
     */
    public File file;

    /**
     * Response is the body text or the file path, or null after a non-2xx code or an exception.
     */
    public interface ResponseListener {
        void onResult(boolean success, String response);
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The map is stored as given, so later changes to it show in the request.
     */
    public HttpRequest setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public HttpRequest setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public HttpRequest setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public HttpRequest setFile(File file) {
        this.file = file;
        return this;
    }
}
