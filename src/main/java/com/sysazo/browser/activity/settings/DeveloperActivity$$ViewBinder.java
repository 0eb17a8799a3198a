/*
 * Binds the developer screen: it stores the title and two SettingsItemView rows on the target and
 * routes taps on both rows and on the back arrow to DeveloperActivity.onClick. Each row is looked
 * up once and serves as both field and listener owner. unbind clears the three fields but leaves
 * the listeners on the views.
 */
package com.sysazo.browser.activity.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.browser.widget.settings.SettingsItemView;

import tik.tiktok.video.downloader.no.watermark.R;

public class DeveloperActivity$$ViewBinder<T extends DeveloperActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'title'"), R.id.tv_title, "field 'title'");
        View openLogView = (View) finder.findRequiredView(source, R.id.siv_open_log, "field 'siv_open_log' and method 'onClick'");
        target.siv_open_log = (SettingsItemView) finder.castView(openLogView, R.id.siv_open_log, "field 'siv_open_log'");
        openLogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View setMccView = (View) finder.findRequiredView(source, R.id.siv_set_mcc, "field 'siv_set_mcc' and method 'onClick'");
        target.siv_set_mcc = (SettingsItemView) finder.castView(setMccView, R.id.siv_set_mcc, "field 'siv_set_mcc'");
        setMccView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.siv_open_log = null;
        target.siv_set_mcc = null;
    }
}
