/*
 * Shows the exit popup. initView fills the ad container with the cached banner when one exists, or
 * else creates, loads and adds a new banner. A tap on the exit view shuts the app down through the
 * application and then finishes the host activity.
 */
package com.sysazo.browser.widget.dialog;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.core.BannerAd;
import app.core.ad.cache.AdCache;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.base.ABaseDialog;
import com.plus.adx.AdxBanner;

import tik.tiktok.video.downloader.no.watermark.R;

public class ExitDialog extends ABaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_popup;
    }

    @Bind(R.id.fl_ad_container)
    public FrameLayout fl_ad_container;

    @OnClick(R.id.tv_exit)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_exit:
                AppApplication application= (AppApplication) getActivity().getApplication();
                application.exitApp();
                getActivity().finish();
                break;
        }
    }

    @Override
    public void initView(View contentView) {
        // Any exception from showing or loading the ad, including one from a null container, is
        // printed and swallowed, so the popup still opens without an ad.
        try {
            if (AdCache.bannerAd!=null){
                BannerAd bannerAd = AdCache.bannerAd;
                if (bannerAd != null) {
                    bannerAd.show(fl_ad_container);
                }
            }else {
                AdxBanner adView=new AdxBanner(getContext());
                adView.loadAd();
                fl_ad_container.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
