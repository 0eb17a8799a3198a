/*
 * Receives the outcome of a permission request for a download: when granted it starts downloading
 * the URL given at construction through the fragment, and when denied it only shows a toast asking
 * for the permission.
 */
package app.download;

import app.util.ToastUtil;

import com.sysazo.browser.activity.ins.DownloadFragment;
import com.sysazo.browser.utils.PermissionUtil;

import tik.tiktok.video.downloader.no.watermark.R;

public class DownloadPermissionListener implements PermissionUtil.PermissionListener {

    public final DownloadFragment fragment;
    public final String url;

    public DownloadPermissionListener(DownloadFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onGranted() {
        fragment.startDownload(url);
    }

    @Override
    public void onDenied() {
        ToastUtil.showToast(R.string.permission_request_ask_tip);
    }
}
