/*
 * Fills the eight view fields of a DownloadTaskView.DownloadHolder from a row view and clears them
 * again. bind looks up each id in source through the Finder, casts the result to the field's
 * declared type and stores it on the target; unbind sets the same fields back to null.
 */
package com.sysazo.browser.activity.ins.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysazo.downloader.DownloadSpeedTextView;

import tik.tiktok.video.downloader.no.watermark.R;

public class DownloadTaskView$DownloadHolder$$ViewBinder<T extends DownloadTaskView.DownloadHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is missing from
        // source, and castView reports that same description if the view has a different type, so
        // a layout change surfaces here with the field's name.
        target.ll_download_list = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_download_list, "field 'll_download_list'"), R.id.ll_download_list, "field 'll_download_list'");
        target.ll_download_click = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_download_click, "field 'll_download_click'"), R.id.ll_download_click, "field 'll_download_click'");
        target.pb_download = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.pb_download, "field 'pb_download'"), R.id.pb_download, "field 'pb_download'");
        target.tv_download_bytes = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_download_bytes, "field 'tv_download_bytes'"), R.id.tv_download_bytes, "field 'tv_download_bytes'");
        // The view behind tv_download_progress must be a DownloadSpeedTextView in the layout, not
        // a plain TextView, or the cast fails.
        target.tv_download_progress = (DownloadSpeedTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_download_progress, "field 'tv_download_progress'"), R.id.tv_download_progress, "field 'tv_download_progress'");
        target.tv_download_file = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_download_file, "field 'tv_download_file'"), R.id.tv_download_file, "field 'tv_download_file'");
        target.iv_download_type = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_download_type, "field 'iv_download_type'"), R.id.iv_download_type, "field 'iv_download_type'");
        target.iv_download_btn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_download_btn, "field 'iv_download_btn'"), R.id.iv_download_btn, "field 'iv_download_btn'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field after unbinding means the holder no longer references the row's
        // views.
        target.ll_download_list = null;
        target.ll_download_click = null;
        target.pb_download = null;
        target.tv_download_bytes = null;
        target.tv_download_progress = null;
        target.tv_download_file = null;
        target.iv_download_type = null;
        target.iv_download_btn = null;
    }
}
