package com.sysazo.browser.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import app.dialog.UpdateDialogTask;
import app.privacy.GdprDismissListener;
import app.privacy.GdprOkListener;
import app.privacy.PolicyDetailClickListener;
import app.remoteconfig.RemoteConfig;
import app.util.ResourceUtil;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.activity.ins.DownloadFragment;
import com.sysazo.browser.activity.ins.HomePageAdapter;
import com.sysazo.browser.activity.ins.myfile.MyFileFragment;
import com.sysazo.browser.activity.settings.SettingsActivity;
import com.sysazo.browser.base.ABaseInterruptBackActivity;
import com.sysazo.browser.base.BaseFragment;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.widget.ClickColorSpan;
import com.sysazo.browser.widget.CommonTabLayout;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.hisfav.BHViewPager;
import com.sysazo.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * The home screen: a pager over the download page and the files page, with its tabs, and the edit
 * bars that the files page shows in edit mode. Back goes to the pages as event 6001.
 */
public class HomeActivity extends ABaseInterruptBackActivity {
    public BHViewPager viewPager;
    public CommonTabLayout tabLayout;
    public HomePageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView(View v) {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new DownloadFragment());
        fragments.add(new MyFileFragment());
        adapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabTitles(titles);
        findViewById(R.id.tv_edit).setOnClickListener(view -> getMyFileFragment().toggleEditMode());
        findViewById(R.id.tv_settings).setOnClickListener(view -> startActivity(new Intent(this, SettingsActivity.class)));
        if (SPUtils.getBoolean("privacy_policy_dialog", true)) {
            showPrivacyDialog();
        }
        String upgrade = RemoteConfig.getInstance().getRemoteString("upgrade_version");
        if (!TextUtils.isEmpty(upgrade)) {
            AppApplication.mainHandler.post(new UpdateDialogTask(this, upgrade));
        }
    }

    /** The consent dialog: its message links to the policy; OK clears the flag, cancel ends the app. */
    public void showPrivacyDialog() {
        HashMap<String, String> eventParams = new HashMap<>();
        new CustomDialog.Builder(this)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(R.string.privacy_dialog_message)
                .setContentViewCreateListener((dialog, contentView) -> {
                    String message = getString(R.string.privacy_dialog_message);
                    SpannableString text = new SpannableString(message + " " + getString(R.string.privacy_dialog_link));
                    text.setSpan(new ClickColorSpan(ResourceUtil.getColor(R.color.base_theme_color), new PolicyDetailClickListener(this)),
                            message.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog.messageView.setText(text);
                    dialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                })
                .setPositiveButton(R.string.base_ok, new GdprOkListener(this, eventParams))
                .setNegativeButton(R.string.base_cancel, dialog -> {
                    eventParams.put("dialog_event_type", "CANCEL");
                    dialog.forceDismiss();
                })
                .setDismissListener(new GdprDismissListener(this, eventParams))
                .setCancelable(false)
                .create()
                .show();
    }

    public MyFileFragment getMyFileFragment() {
        return (MyFileFragment) adapter.getFragment(1);
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void refresh() {
    }
}
