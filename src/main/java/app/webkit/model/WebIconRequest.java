package app.webkit.model;

import android.graphics.Bitmap;

public class WebIconRequest {
    public final String url;

    public WebIconRequest(String key, String pass, String mode, Bitmap bitmap) {
        this.url = key;
    }
}
