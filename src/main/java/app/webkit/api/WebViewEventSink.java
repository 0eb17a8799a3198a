/*
 * Single-method sink that receives a context and a WebViewCallback with each event.
 */
package app.webkit.api;

import android.content.Context;

public interface WebViewEventSink {

    void onEvent(Context context, WebViewCallback callback);
}
