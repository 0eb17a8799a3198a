package com.sysazo.browser.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.webkit.api.WebViewListener;
import app.webkit.api.WebViewWrapper;

import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.webcore.MixedWebView;
import com.sysazo.browser.widget.SlideLayout;
import com.sysazo.browser.widget.WebViewProgressBar;
import com.sysazo.browser.widget.video.CustomViewController;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * The browser screen: a MixedWebView in a SlideLayout, loading the "url" it is started with, or
 * without that extra the link of the VIEW intent that opened it (a tapped http or https link).
 * MixedWebView calls this listener after it has done its own part (new windows, file chooser,
 * error page); the calls left to the screen go to the app's code for them.
 */
public class BrowserActivity extends ABaseActivity implements WebViewListener {

    public WebViewProgressBar progressBar;
    public SlideLayout slideLayout;
    public MixedWebView webView;
    public CustomViewController customViewController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView(View parent) {
        progressBar = findViewById(R.id.web_progress_bar);
        slideLayout = findViewById(R.id.slide_layout);
        webView = new MixedWebView(this);
        // Index 0 puts the web view beneath any children the layout already has.
        slideLayout.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The listener is set before the first load, so this screen gets that load's callbacks.
        webView.setWebViewListener(this);
        customViewController = new CustomViewController(this);
        // The "url" extra wins over the intent's data. With neither present, null is passed.
        webView.loadUrl(getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : getIntent().getDataString());
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page resumes after the activity.
        webView.onResume();
    }

    @Override
    public void onPause() {
        // The page pauses before the activity does.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The page is torn down before the activity.
        webView.onDestroy();
        super.onDestroy();
    }

    /**
     * Leaves full-screen video first; then goes back in the current page, then closes the window
     * above the first page (a new window or a followed link); on the first page the screen closes.
     */
    @Override
    public void onBackPressed() {
        // While a video is full screen, back only leaves full screen.
        if (customViewController.videoView != null) {
            customViewController.onHideCustomView();
            return;
        }
        WebViewWrapper current = webView.historyList.getCurrentView();
        if (current != null && current.canGoBack()) {
            ((WebView) current).goBack();
        } else if (webView.historyList.getCurrentIndex() > 1) {
            webView.onCloseWindow(current);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onPageInfoChanged(WebViewWrapper webViewWrapper, String url, String title) {
        setTitle(title);
    }

    @Override
    public void onReceivedSslError(Object handler, SslError error) {
        ((SslErrorHandler) handler).cancel();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The content length is not passed on.
        DownloadUtil.addRequest(this, url, contentDisposition, mimetype, userAgent);
    }

    @Override
    public void onShowCustomView(View view, Object customViewCallback) {
        customViewController.onShowCustomView(webView, view, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        customViewController.onHideCustomView();
    }

    @Override
    public void onCreateWindow(WebViewWrapper webView, Object resultMsg) {
        // MixedWebView has already pushed the new window.
    }

    @Override
    public void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams) {
        // MixedWebView has already opened FileUploadUtil's chooser.
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // False leaves every navigation to the web view.
        return false;
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        // Null lets the web view fetch every request itself.
        return null;
    }

    @Override
    public boolean doUpdateVisitedHistory(String url) {
        return false;
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onLoadResource(String url) {
    }

    @Override
    public void onLoadStopped(String url) {
    }

    @Override
    public void onReceivedError() {
    }

    @Override
    public void onPageCommitVisible(String url) {
    }

    @Override
    public void onCloseWindow(WebViewWrapper view) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
    }

    @Override
    public void updateSlideLayout() {
    }

    @Override
    public void onFullscreenChanged(boolean hide) {
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onScroll() {
    }
}
