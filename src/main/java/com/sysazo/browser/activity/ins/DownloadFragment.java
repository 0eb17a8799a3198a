/*
 * Runs the download screen. A URL that is typed, pasted from the clipboard or passed in goes to a
 * storage-permission request with a DownloadPermissionListener, and startDownload hands a valid,
 * not-yet-saved URL to a lazily created ParserManager for the chosen server, under a 20-second
 * watchdog on the main handler. Parse results come back through onEvent, which posts a check task
 * and resets the parsers, and a download-success event may show a stored interstitial. A native ad
 * loads behind a guide flag, a remote switch and a time-window limit, and reloads once over a
 * minute old. onDestroy stops the parsers, destroys the ad and cancels pending main-handler work.
 */
package com.sysazo.browser.activity.ins;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdLoader;
import app.ads.InterstitialHolder;
import app.download.DownloadCheckRunnable;
import app.download.DownloadPermissionListener;
import app.common.FileActivityUtils;
import app.redirect.RedirectUtil;
import app.remoteconfig.RemoteConfig;
import app.ads.NativeAdListener;
import app.util.AppLogger;
import app.util.ToastUtil;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sysazo.browser.AppApplication;
import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.browser.activity.ins.view.DownloadTaskView;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.base.BaseFragment;
import com.sysazo.browser.bean.DownloadItem;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.widget.XToast;
import com.sysazo.browser.widget.dialog.CheckVideoDialog;
import com.sysazo.utils.SPUtils;
import com.sysazo.browser.utils.PermissionUtil;

import tik.tiktok.video.downloader.no.watermark.R;

import web.parser.ParserManager;
import web.parser.WebParser;

public class DownloadFragment extends BaseFragment {

    /**
     * Filled by the generated ViewBinder's bind and nulled by its unbind, so these view fields are
     * null outside that span.
     */
    @Bind(R.id.ll_download_button)
    public LinearLayout ll_download_button;
    @Bind(R.id.btn_download)
    public LinearLayout btn_download;
    @Bind(R.id.ll_download)
    public LinearLayout ll_download;
    @Bind(R.id.spin_kit)
    public SpinKitView spin_kit;
    @Bind(R.id.et_url)
    public EditText et_url;
    @Bind(R.id.ll_download_guide)
    public LinearLayout ll_download_guide;
    @Bind(R.id.download_task_view)
    public DownloadTaskView download_task_view;
    @Bind(R.id.fl_ad_container)
    public FrameLayout fl_ad_container;

    @Bind(R.id.fl_web_container)
    public LinearLayout fl_web_container;

    @Bind(R.id.tv_server_1)
    public TextView tv_server_1;

    @Bind(R.id.tv_server_2)
    public TextView tv_server_2;

    @Bind(R.id.tv_server_3)
    public TextView tv_server_3;

    @Bind(R.id.tv_server_4)
    public TextView tv_server_4;

    /**
     * Created on the first valid startDownload and reused for every later parse, always with the
     * same web container.
     */
    public ParserManager parserManager = null;
    /**
     * One-based server number taken from the four labels; startDownload passes select_server - 1,
     * so tapping tv_server_3 makes it 3 and parseUrl gets index 2.
     */
    public int   select_server = 1;
    public CheckVideoDialog checkVideoDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    public void refresh() {

    }

    public final void startDownload(String url) {
        // Empty or null input only shows a toast; a non-empty URL that fails isValidUrl falls
        // through every branch and does nothing.
        if (TextUtils.isEmpty(url)) {
            XToast.showToast(R.string.input_cannot_null);
            return;
        }

        // The already-downloaded check runs before URL validation, and on a hit it also clears the
        // input box.
        if (isDownloaded(url)) {
            XToast.showToast(R.string.has_downloaded);
            et_url.setText("");
            return;
        }

        if (RedirectUtil.isValidUrl(url)) {
            // Hiding btn_download marks a parse as running: the timeout below and
            // isDownloadButtonHidden both read this visibility.
            btn_download.setVisibility(View.GONE);
            ll_download.setEnabled(false);
            AnalyticsUtil.logEvent("download_checking");
            if(parserManager==null){
                parserManager = new ParserManager(getActivity(),fl_web_container);
            }
            parserManager.parseUrl(url,select_server-1);
            // 20秒超时提醒
            AppApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 20 seconds the button is restored and an error shown only if the view
                    // is still attached and the button is still GONE; if something made it visible
                    // before then, the runnable does nothing.
                    if (FileActivityUtils.isViewAttached(btn_download)) {
                        if (btn_download.getVisibility() == View.GONE) {
                            btn_download.setVisibility(View.VISIBLE);
                            ToastUtil.showToast(R.string.msg_error);
                            cancelPendingCallbacks();
                            FileActivityUtils.clearTimer();
                        }
                    }
                }
            }, 20_000);
        }
    }

    /**
     * Returns false for empty, invalid or already-downloaded URLs, running the same checks as
     * startDownload without its toasts or side effects.
     */
    public boolean canDownload(String url) {
        if (TextUtils.isEmpty(url) || !RedirectUtil.isValidUrl(url)) {
            return false;
        }

        return !isDownloaded(url);
    }


    public boolean isDownloaded(String url) {
        try {
            // Asks the home activity's file list; if the activity is not a HomeActivity, is null,
            // or the lookup throws, the exception is printed and the URL counts as not downloaded.
            return ((HomeActivity) getActivity()).getMyFileFragment().hasFile(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void cancelPendingCallbacks() {
        // A null token removes every pending callback and message on the application-wide main
        // handler, including any that other code has posted.
        AppApplication.mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isDownloadButtonHidden() {
        // True from the moment startDownload hides the button until something makes it visible
        // again; false once the view is unbound and btn_download is null.
        return btn_download != null && btn_download.getVisibility() == View.GONE;
    }

    /**
     * Wall-clock time of the last successful native ad load; 0 means none has loaded, which
     * refreshAdIfStale treats as nothing to refresh.
     */
    public long adLoadedTime = 0;
    public AdLoader adLoader = null;

    public final void loadAd() {
        // Native AD初始化
        adLoader = new AdLoader();
        adLoader.load("ca-app-pub-0000000000000000/0000000000");

        adLoader.container = fl_ad_container;
        // If the ad is already available right after load, its view is attached now; a view can
        // have only one parent, so it is first removed from any old container before being added.
        if (adLoader.nativeAd != null) {
            if (adLoader.adView.getParent() != null) {
                ((ViewGroup) adLoader.adView.getParent()).removeAllViews();
            }
            fl_ad_container.removeAllViews();
            fl_ad_container.addView(adLoader.adView);
        }

        // onAdLoaded stamps adLoadedTime, which starts the one-minute staleness clock, and onError
        // empties the container so no earlier ad view stays on screen.
        adLoader.adListener = new NativeAdListener() {
            @Override
            public void onAdLoaded() {
                adLoadedTime = System.currentTimeMillis();
                AnalyticsUtil.logEvent("download_ad", "ad_request_success");

            }

            @Override
            public void onError() {
                fl_ad_container.removeAllViews();
                AnalyticsUtil.logEvent("download_ad", "ad_request_error");
            }

        };
    }

    /**
     * 广告过期刷新
     */
    public final void refreshAdIfStale() {
        // 不是当前页的广告不刷新
        if (!getUserVisibleHint()) {
            return;
        }

        if (adLoader != null) {
            // The threshold is 60,000 ms: with adLoadedTime at t, a check at t + 90 s reloads the
            // ad and one at t + 45 s keeps it.
            if (adLoadedTime > 0 && System.currentTimeMillis() - adLoadedTime > 60 * 1000) {
                loadAd();
                AppLogger.logDebug("refresh current AD");
            }
        }
    }

    public final void showGuideOrLoadAd() {
        // The guide stays visible while the download_guide preference is true, its default, and in
        // that case no ad is requested at all.
        if (SPUtils.getBoolean("download_guide", true)) {
            ll_download_guide.setVisibility(View.VISIBLE);
        } else {
            ll_download_guide.setVisibility(View.GONE);


            if (RemoteConfig.getInstance().getRemoteBoolean("home_ad_switch")) {
                AnalyticsUtil.logEvent("download_ad", "ad_request");

                // Saved show times older than four minutes (240,000 ms) are cleared, which reopens
                // the allowance checked below.
                if (System.currentTimeMillis() - FileActivityUtils.getSavedTime("ad_home_show_time") > 4 * 60 * 1000) {
                    FileActivityUtils.clearSavedTime("ad_home_show_time");

                }

                // An ad is requested only while isLimitReached with a limit of 2 is false for the
                // saved show times; each request records a new time before loading.
                if (!FileActivityUtils.isLimitReached("ad_home_show_time", 2)) {
                    FileActivityUtils.saveTime("ad_home_show_time");

                    loadAd();

                } else {
                    AnalyticsUtil.logEvent("download_ad", "ad_request_none");

                }

            }
        }
    }

    @OnClick({R.id.btn_parse, R.id.btn_download, R.id.tv_server_1, R.id.tv_server_2, R.id.tv_server_3, R.id.tv_server_4})
    public void onClick(View view) {
        // Server taps update select_server and the highlight; btn_parse copies the clipboard into
        // et_url only when it holds a valid URL and leaves the field untouched otherwise.
        switch (view.getId()) {
            case R.id.tv_server_1:
                select_server = 1;
                selectServer(select_server);
                tv_server_1.setSelected(true);
                break;
            case R.id.tv_server_2:
                select_server = 2;
                selectServer(select_server);
                tv_server_2.setSelected(true);
                break;
            case R.id.tv_server_3:
                select_server = 3;
                selectServer(select_server);
                tv_server_3.setSelected(true);
                break;
            case R.id.tv_server_4:
                select_server = 4;
                selectServer(select_server);
                tv_server_4.setSelected(true);
                break;
            case R.id.btn_parse:
                if(RedirectUtil.isValidUrl(FileActivityUtils.getClipboardText())) {
                    et_url.setText(FileActivityUtils.getClipboardText());
                }
                break;
            case R.id.btn_download:
                // The raw field text is passed as-is, with no trimming or validation at this
                // point.
                String original = et_url.getText().toString();
                // 请求存储权限
                PermissionUtil.requestPermission(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new DownloadPermissionListener(this, original));
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (download_task_view != null) {
            download_task_view.unregisterListener();
        }
        // Stops in-flight parses and empties the shared static cache, which other ParserManager
        // users also lose.
        if(parserManager!=null){
            for (WebParser parser : parserManager.webParsers.values()) {
                parser.stop();
            }
            ParserManager.downloadItems.clear();
        }

        // Destroy NativeAd
        if (adLoader != null) {
            // The native ad is destroyed and both listener and loader are dropped, so the fragment
            // keeps no reference to the ad.
            if (adLoader.nativeAd != null) {
                adLoader.nativeAd.destroy();
            }
            if (adLoader.adListener != null) {
                adLoader.adListener = null;
            }
            adLoader = null;
        }
        // Runs last so the 20-second timeout cannot fire against views that are going away.
        cancelPendingCallbacks();
    }


    @Override
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            // Resumes parse tasks. parserManager is dereferenced here without a null check, so this
            // event needs a parse to have started first.
            case EEventConstants.EVT_CRAWLER_ITEM: {
                DownloadItem item = (DownloadItem) eventInfo.getObj();
                // The check for the found item is posted to run on the main thread later, while
                // the parsers are reset right away.
                AppApplication.mainHandler.post(new DownloadCheckRunnable(this, item));
                for (WebParser parser : parserManager.webParsers.values()) {
                    parser.reset();
                }
            }
            break;
            case EEventConstants.EVT_DOWNLOAD_SUCCESS: {
                XToast.showToast(R.string.download_success);
                // Besides the toast, a rate-star event is posted to other listeners on every
                // success.
                EventUtil.post(EEventConstants.EVT_RATE_STAR);

                FragmentActivity activity = getActivity();
                if (InterstitialHolder.interstitialAd != null) {
                    InterstitialHolder.interstitialAd.show(activity);
                    // An interstitial is shown once; the next success loads a new one.
                    InterstitialHolder.interstitialAd = null;
                }
            }
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only delegates; hiding or showing the fragment does not trigger an ad refresh, unlike
        // onResume and setUserVisibleHint.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen reloads the native ad if it is over a minute old;
        // refreshAdIfStale itself skips when this is not the visible page.
        refreshAdIfStale();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Each time the page becomes visible it counts one page view and gets the same
            // stale-ad check as onResume.
            AnalyticsUtil.logEvent("download_pv");
            refreshAdIfStale();
        }
    }

    @Override
    public void initView(View view) {
        showGuideOrLoadAd();
        // The server is reset to the first on every view creation, so an earlier choice does not
        // survive a view rebuild.
        select_server = 1;
        selectServer(select_server);
    }

    /**
     * Does nothing when the view is unbound (et_url is null).
     */
    public void fillAndDownload(String url) {
        if (et_url != null) {
            et_url.setText(url);
            // Same permission path as btn_download, but with the given url rather than a fresh
            // read of the field.
            PermissionUtil.requestPermission(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new DownloadPermissionListener(this, url));
        }
    }

    public final void selectServer(int server){
        // Clears all four highlights, then sets the one matching server; a value outside 1 to 4
        // leaves none selected.
        tv_server_1.setSelected(false);
        tv_server_2.setSelected(false);
        tv_server_3.setSelected(false);
        tv_server_4.setSelected(false);
        if(server==1){
            tv_server_1.setSelected(true);
        }else if(server==2){
            tv_server_2.setSelected(true);
        }else if(server==3){
            tv_server_3.setSelected(true);
        }else if(server==4){
            tv_server_4.setSelected(true);
        }
    }
}
