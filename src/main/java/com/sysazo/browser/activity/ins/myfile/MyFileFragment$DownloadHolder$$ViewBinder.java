/*
 * Binds the six views of one download row to a DownloadHolder and clears them again. Each field is
 * found by id in the row view passed as source; findRequiredView fails if the layout lacks that
 * id, and castView converts to the field's declared type. DownloadHolder's constructor runs this
 * bind, so a holder is filled once per inflated row and then reused along with its recycled view.
 */
package com.sysazo.browser.activity.ins.myfile;

import android.view.View;

import butterknife.ButterKnife;

import tik.tiktok.video.downloader.no.watermark.R;

public class MyFileFragment$DownloadHolder$$ViewBinder<T extends com.sysazo.browser.activity.ins.myfile.MyFileFragment.DownloadHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ll_download_list = finder.castView((View) finder.findRequiredView(source, R.id.ll_download_list, "field 'll_download_list'"), R.id.ll_download_list, "field 'll_download_list'");
        target.iv_download_list_item = finder.castView((View) finder.findRequiredView(source, R.id.iv_download_list_item, "field 'iv_download_list_item'"), R.id.iv_download_list_item, "field 'iv_download_list_item'");
        target.riv_download_item = finder.castView((View) finder.findRequiredView(source, R.id.riv_download_item, "field 'riv_download_item'"), R.id.riv_download_item, "field 'riv_download_item'");
        target.tv_download_bytes = finder.castView((View) finder.findRequiredView(source, R.id.tv_download_bytes, "field 'tv_download_bytes'"), R.id.tv_download_bytes, "field 'tv_download_bytes'");
        target.tv_download_file = finder.castView((View) finder.findRequiredView(source, R.id.tv_download_file, "field 'tv_download_file'"), R.id.tv_download_file, "field 'tv_download_file'");
        // This icon is the anchor MoreMenuClickListener uses when it shows the dropdown menu for
        // the row.
        target.iv_my_file_more = finder.castView((View) finder.findRequiredView(source, R.id.iv_my_file_more, "field 'iv_my_file_more'"), R.id.iv_my_file_more, "field 'iv_my_file_more'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the holder's references to the row's views; reading a field
        // after unbind gives null.
        target.ll_download_list = null;
        target.iv_download_list_item = null;
        target.riv_download_item = null;
        target.tv_download_bytes = null;
        target.tv_download_file = null;
        target.iv_my_file_more = null;
    }
}
