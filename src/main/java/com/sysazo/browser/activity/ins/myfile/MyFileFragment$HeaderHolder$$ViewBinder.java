/*
 * Binds the date label of a sticky section header to HeaderHolder.tv_date, found by id in the
 * inflated header view, and clears it on unbind; HeaderHolder's constructor triggers the bind.
 */
package com.sysazo.browser.activity.ins.myfile;

import android.view.View;

import butterknife.ButterKnife;

import tik.tiktok.video.downloader.no.watermark.R;

public class MyFileFragment$HeaderHolder$$ViewBinder<T extends com.sysazo.browser.activity.ins.myfile.MyFileFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tv_date = finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'"), R.id.tv_date, "field 'tv_date'");
    }

    @Override
    public void unbind(T target) {
        target.tv_date = null;
    }
}
