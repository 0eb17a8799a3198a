/*
 * Developer screen with two settings: a switch tied to the static AnalyticsUtil.FORCE_LOG_MODE
 * flag, and a row for a custom country code stored under "country_custom_key". initView shows the
 * current values of both. onClick toggles the switch or opens a country-code dialog whose save and
 * cancel buttons go to CountryInputListener and DeveloperResetListener.
 */
package com.sysazo.browser.activity.settings;

import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.settings.CountryInputListener;
import lib.app.core.ui.settings.CountryTransformationMethod;
import app.ui.settings.DeveloperResetListener;
import app.ui.settings.ShowKeyboardRunnable;
import app.util.AppLogger;

import butterknife.Bind;
import butterknife.OnClick;

import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.settings.SettingsItemView;
import com.sysazo.utils.SPUtils;
import com.suke.widget.SwitchButton;

import tik.tiktok.video.downloader.no.watermark.R;

public class DeveloperActivity extends ABaseActivity {
    @Bind(R.id.tv_title)      public TextView title;
    @Bind(R.id.siv_open_log)  public SettingsItemView siv_open_log;
    @Bind(R.id.siv_set_mcc)   public SettingsItemView siv_set_mcc;

    /**
     * Created on the first tap of the country row and kept; while it is non-null, later taps on
     * that row open nothing here.
     */
    public CustomDialog dialog = null;

    @Override
    public void initView(View view) {
        title.setText("Developer Mode");

        // The switch starts from the current flag, and the listener writes every change back to
        // that static field, where any code that reads it sees the new value.
        siv_open_log.changeSelectStatus(AnalyticsUtil.FORCE_LOG_MODE);
        siv_open_log.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AppLogger.logDebug("force log mode onCheckedChanged===" + isChecked);
                AnalyticsUtil.FORCE_LOG_MODE = isChecked;
            }
        });

        // Shows an empty description when no country code has been saved.
        siv_set_mcc.setDescTxt(SPUtils.getString("country_custom_key", ""));
    }

    @OnClick({R.id.iv_back, R.id.siv_open_log, R.id.siv_set_mcc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.siv_open_log:
                // A tap anywhere on the row inverts the switch.
                siv_open_log.changeSelectStatus(!siv_open_log.isChecked());
                break;
            case R.id.siv_set_mcc:
                if (dialog == null) {
                    final EditText editText = new EditText(DeveloperActivity.this);
                    editText.setHint("Please input country iso code");
                    editText.setText(SPUtils.getString("country_custom_key", ""));
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setFocusable(true);
                    editText.setTransformationMethod(new CountryTransformationMethod(DeveloperActivity.this));
                    dialog = new CustomDialog.Builder(DeveloperActivity.this)
                            .setView(editText)
                            .setCancelable(false)
                            .setNegativeButton(R.string.base_cancel, new DeveloperResetListener(this))
                            .setPositiveButton(R.string.base_save, new CountryInputListener(DeveloperActivity.this, editText))
                            .create();
                    dialog.show();
                    // ShowKeyboardRunnable is posted to the main thread to run 100 ms after
                    // dialog.show() returns, with the dialog's EditText as its target.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new ShowKeyboardRunnable(DeveloperActivity.this, editText), 100);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_developer_a;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }
}
