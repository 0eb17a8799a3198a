/*
 * On confirm, stores the picked language name, closes the dialog, then closes the application
 * through CommonUtil. Picking the label equal to the device-language string stores an empty name
 * instead of that label.
 */
package app.ui.settings;

import android.text.TextUtils;

import app.remoteconfig.AppSettings;
import app.util.ResourceUtil;

import com.sysazo.browser.activity.settings.ASelectListActivity;
import com.sysazo.browser.utils.CommonUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;

import tik.tiktok.video.downloader.no.watermark.R;

public class LanguageConfirmListener implements CustomDialog.OnDialogClickListener {
    private final String languageValue;
    private final ASelectListActivity activity;

    public LanguageConfirmListener(ASelectListActivity activity, String language) {
        this.activity = activity;
        languageValue = language;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // 保存语言设置
        if (TextUtils.equals(ResourceUtil.getString(R.string.settings_language_device_language),
                languageValue)) {
            // 点击系统语言，需要调用语言设置为 ""
            AppSettings.setLanguageName("");
        } else {
            // Any other label, such as the name of a listed language, is stored exactly as passed
            // in.
            AppSettings.setLanguageName(languageValue);
        }
        // 关闭 dialog
        dialog.dismiss();
        CommonUtil.closeApplication(activity);
    }
}
