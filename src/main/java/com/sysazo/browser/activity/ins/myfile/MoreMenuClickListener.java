/*
 * Builds and shows the overflow menu for one download row. The constructor captures the fragment,
 * the row's bean and its holder. onClick assembles the labels from the bean's state and anchors a
 * MenuDialog to the holder's more icon. It hands the same list to MoreMenuItemClickListener, so a
 * clicked position maps back to the label that was shown.
 */
package com.sysazo.browser.activity.ins.myfile;

import android.view.View;

import com.sysazo.browser.widget.dialog.MenuDialog;
import com.sysazo.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * 更多点击事件
 */
public class MoreMenuClickListener implements View.OnClickListener {
    /**
     * Read by MoreMenuItemClickListener, which uses the fragment and the bean to carry out the
     * chosen action.
     */
    protected final MyFileFragment fragment;
    protected final DownloadBean bean;
    private final MyFileFragment.DownloadHolder holder;

    public MoreMenuClickListener(MyFileFragment fragment, DownloadBean bean, MyFileFragment.DownloadHolder holder) {
        this.fragment = fragment;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MenuDialog menuDialog = new MenuDialog(fragment.getContext());
        // Labels appear in insertion order. A finished video gets Play, Share, Rename, Details and
        // Delete, a finished non-video drops Play, and any other status gets only Delete.
        List<String> list = new ArrayList<>();

        //成功的时候加载更多布局
        if (bean.getStatus() == 200) {
            // The MIME type must be non-null for finished items, or this throws.
            if (bean.getMimeType().contains("video")) {
                list.add(fragment.getString(R.string.my_file_item_play));
            }
            list.add(fragment.getString(R.string.base_share));
            list.add(fragment.getString(R.string.base_rename));
            list.add(fragment.getString(R.string.base_details));
        }
        list.add(fragment.getString(R.string.base_delete));
        menuDialog.showAsDropDown(holder.iv_my_file_more, list, new MoreMenuItemClickListener(this, list));
    }


}
