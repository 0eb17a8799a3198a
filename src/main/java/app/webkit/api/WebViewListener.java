/*
 * Callbacks through which a WebViewWrapper reports back to its owner. They cover page load start,
 * progress, commit and finish, errors including SSL ones, visited history and resource loads, and
 * title and icon changes. They also cover window creation and closing, the file chooser,
 * downloads, full-screen custom views and scrolling. Two methods return a boolean and one returns
 * a WebResourceResponse, so the owner can answer as well as observe.
 */
package app.webkit.api;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

public interface WebViewListener {

    // 网页开始加载
    void onPageStarted(String url);

    boolean doUpdateVisitedHistory(String url);

    void onLoadResource(String url);

    /**
     * The handler arrives as a plain Object, so an implementation must cast it to the type the
     * engine actually supplies.
     */
    void onReceivedSslError(Object handler, SslError error);

    // 停止加载
    void onLoadStopped(String url);

    // 网页标题或图标更新
    void onPageInfoChanged(WebViewWrapper webViewWrapper, String url, String title);

    void onReceivedError();

    void onPageCommitVisible(String url);

    // 关闭窗口
    void onCloseWindow(WebViewWrapper view);

    // 网页加载进度改变
    void onProgressChanged(int newProgress);

    boolean shouldOverrideUrl(String url);

    void onPageFinished(String url);

    WebResourceResponse interceptRequest(String url);

    // 打开另一个窗口
    void onCreateWindow(WebViewWrapper webView, Object resultMsg);

    void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams);

    void onReceivedIcon(Bitmap icon);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onShowCustomView(View view, Object customViewCallback);

    void updateSlideLayout();

    void onFullscreenChanged(boolean hide);

    void onHideCustomView();

    void onReceivedTitle(String title);

    void onScroll();
}
