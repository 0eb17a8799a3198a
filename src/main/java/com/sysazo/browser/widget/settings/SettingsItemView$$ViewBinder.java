/*
 * Binds the eight child views of a SettingsItemView to its annotated fields, and releases them
 * again. bind looks up each id in the source and assigns the view to the field with the matching
 * @Bind id, including the two fields whose names differ from their ids. unbind sets every one of
 * those fields back to null.
 */
package com.sysazo.browser.widget.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.suke.widget.SwitchButton;

import tik.tiktok.video.downloader.no.watermark.R;

public class SettingsItemView$$ViewBinder<T extends SettingsItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not found, and the quoted text names the field in
        // that message; castView then converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.tv_setting_title, "field 'tv_setting_title'");
        target.tv_setting_title = finder.castView(view, R.id.tv_setting_title, "field 'tv_setting_title'");
        view = finder.findRequiredView(source, R.id.tv_setting_dec, "field 'tv_item_desc_settings_fragment'");
        target.tv_item_desc_settings_fragment = finder.castView(view, R.id.tv_setting_dec, "field 'tv_item_desc_settings_fragment'");
        view = finder.findRequiredView(source, R.id.iv_setting_arrow, "field 'iv_item_icon_settings_fragment'");
        target.iv_item_icon_settings_fragment = finder.castView(view, R.id.iv_setting_arrow, "field 'iv_item_icon_settings_fragment'");
        view = finder.findRequiredView(source, R.id.sb_setting, "field 'sb_setting'");
        target.sb_setting = finder.castView(view, R.id.sb_setting, "field 'sb_setting'");
        view = finder.findRequiredView(source, R.id.v_red_point, "field 'v_red_point'");
        // This field and fl_item_icon_settings_fragment are declared as plain View, so the found
        // view is assigned without a cast.
        target.v_red_point = view;
        view = finder.findRequiredView(source, R.id.fl_item_icon_settings_fragment, "field 'fl_item_icon_settings_fragment'");
        target.fl_item_icon_settings_fragment = view;
        view = finder.findRequiredView(source, R.id.tv_setting_summary, "field 'tv_setting_summary'");
        target.tv_setting_summary = finder.castView(view, R.id.tv_setting_summary, "field 'tv_setting_summary'");
        view = finder.findRequiredView(source, R.id.setting_icon, "field 'setting_icon'");
        target.setting_icon = finder.castView(view, R.id.setting_icon, "field 'setting_icon'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, the target's methods that use these fields must not run until bind is
        // called again.
        target.tv_setting_title = null;
        target.tv_item_desc_settings_fragment = null;
        target.iv_item_icon_settings_fragment = null;
        target.sb_setting = null;
        target.v_red_point = null;
        target.fl_item_icon_settings_fragment = null;
        target.tv_setting_summary = null;
        target.setting_icon = null;
    }
}
