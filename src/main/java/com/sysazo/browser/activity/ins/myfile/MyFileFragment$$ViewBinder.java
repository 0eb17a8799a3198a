/*
 * Connects MyFileFragment's three bound fields to views in its inflated layout and releases them
 * again. findRequiredView fails when an id is absent, and castView converts the view to the
 * field's type. unbind sets every field back to null.
 */
package com.sysazo.browser.activity.ins.myfile;

import android.view.View;

import butterknife.ButterKnife;

import tik.tiktok.video.downloader.no.watermark.R;

public class MyFileFragment$$ViewBinder<T extends com.sysazo.browser.activity.ins.myfile.MyFileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.lv_download_list = finder.castView((View) finder.findRequiredView(source, R.id.lv_download_list, "field 'lv_download_list'"), R.id.lv_download_list, "field 'lv_download_list'");
        // No cast is needed here because the target field is declared as a plain View.
        target.v_download_empty = finder.findRequiredView(source, R.id.v_download_empty, "field 'v_download_empty'");
        target.fl_ad_container = finder.castView((View) finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'"), R.id.fl_ad_container, "field 'fl_ad_container'");
    }

    @Override
    public void unbind(T target) {
        target.lv_download_list = null;
        target.v_download_empty = null;
        target.fl_ad_container = null;
    }
}
