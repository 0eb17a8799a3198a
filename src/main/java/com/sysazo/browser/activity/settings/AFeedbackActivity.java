/*
 * Collects user feedback made of required text, an optional email and a one-to-five star rating.
 * initView reads an optional starting rating from the "praise_dialog" extra, lights that many
 * stars and lets a tap on any star re-rate. onItemClick rejects empty text and a missing network,
 * builds the parameter map with the stars prefixed to the text, then shows a success toast and
 * closes. The fields submitting, praiseStars and selectedStars are shared between these two steps.
 */
package com.sysazo.browser.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.ApiPrefs;
import app.util.ResourceUtil;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;

import tik.tiktok.video.downloader.no.watermark.R;

public class AFeedbackActivity extends ABaseActivity {
    @Bind(R.id.tv_title) public TextView tv_title_settings;
    @Bind(R.id.et_feedback_content) public EditText et_feedback_content;
    @Bind(R.id.et_feedback_email) public EditText et_feedback_email;
    @Bind(R.id.iv_feedback_star_1) public ImageView iv_feedback_star_1;
    @Bind(R.id.iv_feedback_star_2) public ImageView iv_feedback_star_2;
    @Bind(R.id.iv_feedback_star_3) public ImageView iv_feedback_star_3;
    @Bind(R.id.iv_feedback_star_4) public ImageView iv_feedback_star_4;
    @Bind(R.id.iv_feedback_star_5) public ImageView iv_feedback_star_5;
    @Bind(R.id.tv_feedback_btn) public TextView tv_feedback_btn;

    /**
     * Set only after the content and network checks pass, so a failed check leaves the button
     * usable; nothing here sets it back to false.
     */
    public boolean submitting = false; // feedback是否正在提交
    /** 从好评dialog进入时，传入的星级标识 **/
    public int praiseStars = -1;
    /** 触摸操作的星级标识(0~4)，提交反馈时优先使用此值；如果未选择，则使用'praiseStars' **/
    public int selectedStars = -1;

    @Override
    public void initView(View view) {
        tv_title_settings.setText(R.string.feedback_title);

        Intent intent = getIntent();
        // Without extras, for example when the screen is not opened from the praise dialog,
        // praiseStars stays -1 and no star is pre-lit.
        if (null != intent && null != intent.getExtras()) {
            Bundle extras = intent.getExtras();
            Object praise = extras.get("praise_dialog");
            // The instanceof test skips a missing extra or one of another type; a value of 2
            // lights stars 0, 1 and 2, that is three stars.
            if (praise instanceof Integer) {
                praiseStars = (int) praise;
            }
        }

        // List order fixes the rating: index 0 is one star, index 4 is five stars.
        final ArrayList<ImageView> stars = new ArrayList<>();
        stars.add(iv_feedback_star_1);
        stars.add(iv_feedback_star_2);
        stars.add(iv_feedback_star_3);
        stars.add(iv_feedback_star_4);
        stars.add(iv_feedback_star_5);
        for (int i = 0; i < stars.size(); i++) {
            final int index = i;
            // Only the orange drawable is set here; unlit stars keep whatever the layout gives
            // them.
            if (index <= praiseStars) {
                stars.get(index).setImageDrawable(ResourceUtil.getDrawable(R.drawable.dialog_guide_5_star_orange_c));
            }
            stars.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the fourth star sets selectedStars to 3, paints stars 0 to 3 orange
                    // and star 4 white.
                    selectedStars = index;
                    for (int j = 0; j < stars.size(); j++) {
                        if (j <= index) {
                            stars.get(j).setImageDrawable(ResourceUtil.getDrawable(R.drawable.dialog_guide_5_star_orange_c));
                        } else {
                            stars.get(j).setImageDrawable(ResourceUtil.getDrawable(R.drawable.dialog_guide_5_star_white_c));
                        }
                    }
                }
            });
        }
        AnalyticsUtil.logEvent("feedback_pv");
    }

    @OnClick({R.id.iv_back, R.id.tv_feedback_btn})
    public void onItemClick(View view) {
        int vId = view.getId();
        String content;
        String email;
        switch (vId) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_feedback_btn:
                // Once a submission has passed its checks, further taps on the button do nothing.
                if (submitting)
                    return;
                content = et_feedback_content.getText().toString();
                email = et_feedback_email.getText().toString();
                // Only the content is required; an empty email passes through.
                if (TextUtils.isEmpty(content)) {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                    return;
                }

                boolean isNetConnected = false;
                // Connectivity is read through the context held by ApiPrefs rather than through
                // this activity.
                ConnectivityManager mConnectivityManager = (ConnectivityManager) ApiPrefs.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    // From API 23 the active network counts as connected only if it carries Wi-Fi,
                    // cellular or Ethernet transport; any other transport alone counts as offline.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        /* 判断网络是否连接：wifi、移动数据或以太网 */
                        NetworkCapabilities nc = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
                        isNetConnected = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                    } else {
                        // Before API 23 the deprecated NetworkInfo is used, and a null result
                        // means no active network.
                        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                        isNetConnected = mNetworkInfo != null && mNetworkInfo.isConnected();
                    }
                }
                if (!isNetConnected) {
                    XToast.showToast(R.string.feedback_error_msg);
                    return;
                }

                submitting = true;
                HashMap<String, String> paramsMap = new HashMap<>();
                // A tap overrides the incoming rating; with no tap and praiseStars 2 the text
                // becomes "<Stars = 3> ...", and with neither it becomes "<Stars = 0> ...".
                selectedStars = selectedStars == -1 ? praiseStars : selectedStars;
                paramsMap.put("feedbackContent", "<Stars = " + (selectedStars + 1) + "> " + content);
                // The email key is present even when the field is empty.
                paramsMap.put("email", email); //非必填项

                XToast.showToast(R.string.feedback_success_msg);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_a;
    }

    @Override
    public void refresh() {

    }

    /**
     * Only delegates to the base class, so the back arrow and the system back key behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }
}
