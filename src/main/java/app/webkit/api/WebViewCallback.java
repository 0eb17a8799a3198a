/*
 * Single callback used to report that the core web engine is ready.
 */
package app.webkit.api;

public interface WebViewCallback {

    void onCoreReady();
}
