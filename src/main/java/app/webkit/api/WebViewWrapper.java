/*
 * Facade over a browser view that callers drive for loading, navigation history, settings,
 * cookies, cache, lifecycle, find-in-page and JavaScript evaluation. Events flow back through the
 * WebViewListener given to setWebViewListener. WebJsInterface casts a wrapper to android.view.View
 * to post work to it, so any implementation used with it must be a View subclass.
 */
package app.webkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webkit.model.HitTestResult;
import app.webkit.model.WebIconRequest;

public interface WebViewWrapper {

    void setTextZoom(int size);

    void setNoImage(boolean noImage);

    void setUserAgent(String ua);

    void stopLoading();

    void reload();

    String getUrl();

    String getTitle();

    void onResume();

    void onPause();

    void onDestroy();

    void requestFocusNodeHref(Message message);

    HitTestResult getHitResult();

    void setFindListener(WebView.FindListener listener);

    void evaluateJavascript(String js);

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void clearCookies(Context context);

    void restoreFromBundle(Bundle savedInstanceState);

    void clearCacheData();

    boolean isLoadError();

    WebSettings getSettings();

    boolean canGoBack();

    boolean canGoForward();

    int getHistoryIndex();

    /**
     * History entries come back as WebIconRequest, which keeps only the entry's url.
     */
    WebIconRequest getHistoryItem(int index);

    int getHistoryCount();

    void clearHistory();

    void setWebViewListener(WebViewListener webViewListener);

    void sendToTransport(WebViewWrapper webView, Object resultMsg);


    void setWindow(boolean b);

    Bitmap getFavicon();
}
