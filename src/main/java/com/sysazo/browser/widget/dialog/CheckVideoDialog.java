/*
 * Bottom dialog that offers to download the no-watermark video of a DownloadItem passed in through
 * updateVideo. Tapping tv_no_mark dismisses the dialog, asks for storage permission and, once it
 * is granted, queues the video URL as video/mp4 with the item serialized to JSON. tv_cancel only
 * dismisses. The button is hidden when the item has no no-watermark URL.
 */
package com.sysazo.browser.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.sysazo.browser.activity.ins.view.DownloadTaskView;
import com.sysazo.browser.base.ABaseDialog;
import com.sysazo.browser.bean.DownloadItem;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.utils.PermissionUtil;

import tik.tiktok.video.downloader.no.watermark.R;

public class CheckVideoDialog extends ABaseDialog {
    public DownloadItem downloadItem;

    @Bind(R.id.tv_no_mark) public TextView tv_no_mark;

    public enum Status{
        NO_MARK,
        MARK,
        MP3
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_check_video;
    }

    @Override
    public void initView(View rootView) {
    }

    @OnClick({R.id.tv_no_mark, R.id.tv_cancel})
    public void onClick(View view) {
        // The dialog is dismissed before the switch, so both buttons close it even when the item
        // is null.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_no_mark:
                final DownloadItem item = downloadItem;
                if (item == null) return;
                Status status = Status.NO_MARK;
                // status is fixed to NO_MARK, so videoUrl is always item.video_no_mark_url.
                final String videoUrl = status == Status.MARK ? "" : item.video_no_mark_url;
                // getContext() must be an Activity for this cast.
                PermissionUtil.requestPermission((Activity) this.getContext(), PermissionUtil.PERMISSION_STORAGE, new PermissionUtil.PermissionListener() {
                    @Override
                    public void onGranted() {
                        String downloadItemJson = JSON.toJSONString(item);
                        DownloadUtil.addRequest(activity, videoUrl, "", "video/mp4", downloadItemJson);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: if getDimAmount returns 0.3, the window behind dims by 0.7.
        layoutParams.dimAmount = 1 - getDimAmount();
        window.setAttributes(layoutParams);
        // Clears the default window background so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDownloadTaskView(DownloadTaskView downloadTaskView) {
    }

    public void updateVideo(DownloadItem downloadItem) {
        // A null item is ignored and leaves the previous item in place; tv_no_mark must already be
        // bound because it is read here.
        if (downloadItem == null) return;
        this.downloadItem = downloadItem;
        if (TextUtils.isEmpty(this.downloadItem.video_no_mark_url)) {
            tv_no_mark.setVisibility(View.GONE);
        }
    }

}
