/*
 * Runnable that tells the given MixedWebView it has left fullscreen by calling
 * onFullscreenChanged(false).
 */
package web.parser;

import com.sysazo.browser.webcore.MixedWebView;

public class WebViewTask implements Runnable {

    public final MixedWebView webView;

    public WebViewTask(MixedWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.onFullscreenChanged(false);
    }
}
