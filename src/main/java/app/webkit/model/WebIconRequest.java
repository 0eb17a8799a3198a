/*
 * Holds a history entry's url; the title, original url and favicon arguments are not stored.
 */
package app.webkit.model;

import android.graphics.Bitmap;

public class WebIconRequest {
    public final String url;

    public WebIconRequest(String url, String title, String originalUrl, Bitmap favicon) {
        this.url = url;
    }
}
