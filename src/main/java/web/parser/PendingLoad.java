/*
 * Holds the arguments of one data load. The constructor takes base URL before data, an order
 * unlike the field order.
 */
package web.parser;

public class PendingLoad {
    public String data;
    public String baseUrl;
    public String encoding;
    public String historyUrl;
    public String mimeType;

    public PendingLoad(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
    }
}
