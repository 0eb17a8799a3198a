/*
 * Reports native ad results for the file list to analytics, logging success or error under one
 * event name; on load it also briefly blocks touches on the ad container when the fragment has
 * one.
 */
package app.myfile;

import app.ads.NativeAdListener;

import com.sysazo.browser.activity.ins.myfile.MyFileFragment;
import com.sysazo.browser.analyze.AnalyticsUtil;

public class MyFileAdListener implements NativeAdListener {

    public final MyFileFragment fragment;

    public MyFileAdListener(MyFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        if (fragment.fl_ad_container != null) {
            fragment.fl_ad_container.blockTouchesBriefly();
        }
        AnalyticsUtil.logEvent("myfile_list_ad", "ad_request_success");
    }

    @Override
    public void onError() {
        AnalyticsUtil.logEvent("myfile_list_ad", "ad_request_error");
    }
}
