package com.sysazo.browser.activity;

import android.view.View;
import android.webkit.WebView;

import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;

import tik.tiktok.video.downloader.no.watermark.R;

/** Shows the privacy policy, an app asset. */
public class APrivacyPolicyDetailActivity extends ABaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void initView(View v) {
        WebView webView = findViewById(R.id.wv_policy);
        // The page is a file bundled in the APK's assets, so it shows without a network.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void refresh() {
    }
}
