/*
 * Records a first-open timestamp on the first launch, shows the splash layout, and after 500 ms
 * reads the remote boolean splash_ad_switch to choose between going to HomeActivity at once or
 * after another 3000 ms. The skip button reaches the same navigateToHome step, which is gated on
 * FileActivityUtils.isActivityAlive before it starts HomeActivity and finishes the splash.
 */
package com.sysazo.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import app.common.FileActivityUtils;
import app.remoteconfig.RemoteConfig;
import app.main.util.StatusBarUtil;

import com.sysazo.utils.SPUtils;

import tik.tiktok.video.downloader.no.watermark.R;

public class SplashActivity extends FragmentActivity implements View.OnClickListener{

    public Button skipAdButton;
    public CountDownTimer countDownTimer =null;

    /**
     * Both the skip button and the delayed callbacks can call this, so it may run more than once;
     * finish() removes the splash from the back stack and the transition override fades the splash
     * out with no enter animation.
     */
    public final void navigateToHome() {
        if (FileActivityUtils.isActivityAlive(this)){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    public void initView() {
        setContentView(R.layout.activity_splash);
        skipAdButton = findViewById(R.id.ad_time_action);
        skipAdButton.setOnClickListener(SplashActivity.this);
    }

    @Override
    public void onClick(View v) {
        if(v==skipAdButton){
            navigateToHome();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is returned when nothing is stored, so a negative value means the key was never
        // written; later launches keep the first timestamp.
        long firstOpenTime = SPUtils.getLong("app_first_open_time",-1L);
        if(firstOpenTime<0){
            SPUtils.put("app_first_open_time",System.currentTimeMillis());
        }
        initView();
        StatusBarUtil.setStyle(this,0);

        RemoteConfig.getInstance();
        // With the switch off the total wait is about 3500 ms, e.g. 500 ms here plus the 3000 ms
        // posted inside.
        getWindow().getDecorView().postDelayed(()->{
            if (FileActivityUtils.isActivityAlive(SplashActivity.this)){
                if (!RemoteConfig.getInstance().getRemoteBoolean("splash_ad_switch")) {
                    // No splash ad: go to the home screen after a short delay
                    getWindow().getDecorView().postDelayed(() -> {
                        navigateToHome();
                    },3000);
                } else {
                    // The splash loads no ad of its own (AppOpenManager shows the app-open ad): go on at once
                    navigateToHome();
                }
            }
        },500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDownTimer starts as null, so cancel runs only if something has assigned a timer.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
        }
    }


}
