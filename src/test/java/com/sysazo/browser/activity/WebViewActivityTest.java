package com.sysazo.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensUrlAndInjectsStoryScriptReportingToItself() {
        String url = "https://example.com/stories/someone/";
        // The activity takes the page to open from the url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertSame(activity, web.getJavascriptInterface("phoenix"));
        // The shadow WebView loads nothing, so the page-finished callback is fired by hand; 500 ms
        // of looper time lets the script be evaluated.
        web.getWebViewClient().onPageFinished(activity.webView, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(web.getLastEvaluatedJavascript().contains("phoenix.OnVideoFound(JSON.stringify(data))"));
    }
}
