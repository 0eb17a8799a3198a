/*
 * Settings screen that shows the app version and an ad banner and sends each settings row to its
 * action: language picker, privacy page, feedback mail, rating, store search or share. Views
 * arrive in the @Bind fields through the view binder; initView fills the About row's description
 * and builds the banner. onResume reapplies night mode and refreshes the language label each time
 * the screen returns, so choices made in the picker show up. The back arrow, system back and an OK
 * result for request code 100 all finish the screen.
 */
package com.sysazo.browser.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remoteconfig.AppSettings;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.browser.activity.APrivacyPolicyDetailActivity;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.utils.ChannelUtil;
import com.sysazo.browser.utils.CommonUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.settings.SettingsItemView;
import com.sysazo.utils.SPUtils;
import com.plus.adx.AdxListView;

import tik.tiktok.video.downloader.no.watermark.R;

public class SettingsActivity extends ABaseActivity {

    /**
     * Public, not private, because the binder assigns these fields directly.
     */
    @Bind(R.id.iv_back)
    public ImageView iv_back_settings;
    @Bind(R.id.tv_title)
    public TextView tv_title_settings;
    @Bind(R.id.ll_settings)
    public LinearLayout ll_settings;
    @Bind(R.id.ll_settings_item_child)
    public LinearLayout ll_settings_item_child;
    @Bind(R.id.siv_set_language)
    public SettingsItemView siv_set_language;
    @Bind(R.id.siv_privacy_safety)
    public SettingsItemView siv_privacy_safety;
    @Bind(R.id.siv_about)
    public SettingsItemView siv_about;

    @Bind(R.id.adx_banner)
    public AdxListView adx_banner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView(View v){
        // Fallback kept if the package lookup fails; otherwise versionName and versionCode are
        // joined with a dot, e.g. 2.1 and 15 give 2.1.15.
        String appVersion = "1.0";
        try {
            PackageInfo pInfo = SettingsActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        siv_about.setDescTxt(appVersion);
        adx_banner.buildAdViews();
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        finish();
    }

    @OnClick({R.id.siv_set_language,R.id.siv_privacy_safety,R.id.siv_about,R.id.siv_rate_us,R.id.siv_more_apps,R.id.siv_download,R.id.siv_share,R.id.siv_feedback})
    public void onItemClick(View view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(SettingsActivity.this);
        // Every bound row shares this handler; siv_about and siv_download have no case, so tapping
        // them does nothing here.
        switch (view.getId()) {
            case R.id.siv_set_language:
                // The picker is started without requesting a result, so the new language is picked
                // up by onResume rather than onActivityResult.
                Intent intent = new Intent(SettingsActivity.this, ASelectListActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
                AnalyticsUtil.logEvent("settings_language");
                break;
            case R.id.siv_privacy_safety:
                startActivity(new Intent(SettingsActivity.this, APrivacyPolicyDetailActivity.class));
                break;
            case R.id.siv_feedback:
                Intent intent_send = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with mailto: data limits the handlers to mail apps; EXTRA_EMAIL
                // must be a String array.
                intent_send.setData(Uri.parse("mailto:"));
                intent_send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent_send.putExtra(Intent.EXTRA_SUBJECT, "");
                // The body is prefilled with the app name and a fixed version label.
                intent_send.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " v1.3.7");
                startActivity(Intent.createChooser(intent_send, ""));
                AnalyticsUtil.logEvent("settings_feedback");
                break;
            case R.id.siv_rate_us:
                ChannelUtil.rateUs(this);
                // The has_5_star flag is stored as soon as the rating flow starts, whatever the
                // user then does in it.
                SPUtils.put("has_5_star",true);
                AnalyticsUtil.logEvent("settings_rate_us");
                break;
            case R.id.siv_more_apps:
                // startActivity throws ActivityNotFoundException when no app handles market:
                // links; the exception is only logged.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.siv_share:
                // Shares the store listing URL with this app's package name appended as the id
                // parameter.
                CommonUtil.shareText(this,"https://play.google.com/store/apps/details?id="+getPackageName());
                break;
        }
    }

    /**
     * Left empty: this screen does nothing on the base class refresh callback.
     */
    @Override
    public void refresh() {

    }

    /**
     * Left empty: events delivered by the base class are ignored here.
     */
    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    /**
     * Finishes directly instead of calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 returning RESULT_OK closes this screen; any other result is
        // ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a night-mode change made elsewhere takes effect on return.
        AppSettings.applyNightMode(this, AppSettings.isNightModeEnabled());
        // Guarded because the field is null before bind and after unbind.
        if (siv_set_language != null)
            siv_set_language.setDescTxt(AppSettings.getLanguageName());
    }
}
