/*
 * Binds the back arrow, the title and the list of the select-list screen into ASelectListActivity
 * fields, and unbind sets them back to null. No click listeners are attached here; the activity
 * sets them itself in initView.
 */
package com.sysazo.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tik.tiktok.video.downloader.no.watermark.R;

public class ASelectListActivity$$ViewBinder<T extends ASelectListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.iv_back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
        target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.lv_select = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_select, "field 'lv_select'"), R.id.lv_select, "field 'lv_select'");
    }

    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.tv_title = null;
        target.lv_select = null;
    }
}
