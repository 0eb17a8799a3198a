/*
 * Reacts to a successful download check on a DownloadFragment by showing a fresh CheckVideoDialog
 * filled with the current URL. It does nothing while an earlier check dialog is still showing or
 * once the activity is gone. Along the way it shows the download button, logs an analytics event,
 * starts loading an interstitial ad when none is held, and hides the download guide, calling
 * showGuideOrLoadAd only on the first run.
 */
package app.download;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.common.FileActivityUtils;
import app.ads.InterstitialHolder;
import app.ads.InterstitialLoadCallback;
import app.prefs.ApiPrefs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sysazo.browser.AppApplication;
import com.sysazo.browser.activity.ins.DownloadFragment;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.bean.DownloadItem;
import com.sysazo.browser.widget.dialog.CheckVideoDialog;
import com.sysazo.utils.SPUtils;

public class DownloadCheckRunnable implements Runnable {


    public final DownloadFragment fragment;

    public final DownloadItem item;

    public DownloadCheckRunnable(DownloadFragment fragment, DownloadItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        // Keeps a second dialog from stacking when the check fires again while the first is still
        // on screen.
        DialogFragment existingDialog = fragment.checkVideoDialog;
        if (existingDialog != null && existingDialog.getDialog() != null && fragment.checkVideoDialog.getDialog().isShowing()) {
            return;
        }
        if (!FileActivityUtils.isActivityAlive(fragment.getActivity())) {
            return;
        }
        fragment.btn_download.setVisibility(View.VISIBLE);

        AnalyticsUtil.logEvent("download_check_success");
        if (InterstitialHolder.interstitialAd == null) {
            // Loading is asynchronous; the loaded ad or the error goes to the
            // InterstitialLoadCallback.
            InterstitialAd.load(ApiPrefs.getInstance().context, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialLoadCallback());
        }
        fragment.checkVideoDialog = new CheckVideoDialog();
        fragment.checkVideoDialog.show(fragment.getChildFragmentManager(), "CheckVideoDialog");
        fragment.checkVideoDialog.setDownloadTaskView(fragment.download_task_view);
        // Posted rather than run inline, so the URL is read and the dialog updated after this
        // method returns; the null check covers the dialog field being cleared before then.
        AppApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DownloadCheckRunnable.this.fragment.checkVideoDialog != null) {
                    item.url = fragment.et_url.getText().toString();
                    fragment.checkVideoDialog.updateVideo(item);
                    fragment.cancelPendingCallbacks();
                    FileActivityUtils.clearTimer();
                }
            }
        });
        fragment.ll_download_guide.setVisibility(View.GONE);
        // The flag defaults to true and is cleared before the call, so showGuideOrLoadAd runs once
        // per stored preferences.
        if (SPUtils.getBoolean("download_guide", true)) {
            SPUtils.put("download_guide", false);
            fragment.showGuideOrLoadAd();
        }
    }
}
