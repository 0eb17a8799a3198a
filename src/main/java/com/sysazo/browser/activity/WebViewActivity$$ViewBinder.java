/*
 * Binds the ll_root_view field of a WebViewActivity to the view with id ll_root_view, failing
 * through the finder when that view is absent, and clears the field on unbind.
 */
package com.sysazo.browser.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import tik.tiktok.video.downloader.no.watermark.R;

public class WebViewActivity$$ViewBinder<T extends com.sysazo.browser.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_root_view, "field 'll_root_view'");
        // The cast to LinearLayout must match the view type declared in the layout.
        target.ll_root_view = (LinearLayout) finder.castView(view, R.id.ll_root_view, "field 'll_root_view'");
    }

    @Override
    public void unbind(T target) {
        target.ll_root_view = null;
    }
}
