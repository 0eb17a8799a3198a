/*
 * Starts browser downloads and runs the dialogs around them. addRequest names the file from the
 * URL's MD5 digest, attaches the callback from getGlobalDownloadListener and queues the request
 * with DownloadManager. Depending on the callback invoked, the request then starts directly or
 * goes to confirmNetwork. confirmDownload shows an editable name, the path and the size, then
 * either hands the URL to an installed third-party app or calls startDownload. A negative start
 * result other than -2 leads on to downloadExistDialog. The static customDialog holds the open
 * confirm or overwrite dialog, so updateDownloadPath can refresh its path and the dismiss
 * listeners can clear it.
 */
package com.sysazo.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.FileActivityUtils;
import app.remoteconfig.AppSettings;
import app.download2.DownloadHelpers;
import app.download2.DownloadCallbackStub;
import app.download2.DownloadManager;
import app.download2.DownloadServiceProxy;
import app.download2.ListenerHolder;
import app.util.ResourceUtil;
import app.util.ScreenUtil;
import app.util.AppLogger;
import app.redirect.RedirectUtil;
import app.prefs.ApiPrefs;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.widget.XToast;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * Helpers for starting downloads and showing the related dialogs.
 */
public class DownloadUtil {
    /**
     * Most recently created confirm or overwrite dialog, or null after its dismiss listener runs;
     * each new dialog replaces the reference, so only one is tracked at a time.
     */
    public static CustomDialog customDialog;

    /**
     * Adds a download request whose file is named after the MD5 of its URL.
     */
    public static void addRequest(final Context context, String url, String contentDisposition, String mimeType, String userAgent) {
        // When the saved download location is no longer valid, the stored preference is cleared,
        // and the path is read again from AppSettings and pushed to DownloadManager before the
        // request is built.
        if (!AppSettings.isDownloadPathValid()) {
            SPUtils.put("download_path", "");
            String pathIsValid2 = AppSettings.getDownloadPath();
            DownloadManager.getInstance().setDownloadPath(pathIsValid2);
        }
        // mimeType must not be null here. Any type containing "audio" gives an .mp3 name and every
        // other type gives .mp4, e.g. "audio/mpeg" -> .mp3 and "video/webm" -> .mp4.
        String  fileExt = mimeType.contains("audio") ? ".mp3" : ".mp4";
        DownloadRequest downloadRequest = new DownloadRequest(url);
        // Nothing is appended before the hex name, so the path passed to getUniqueFilePath is just
        // the name plus its extension.
        StringBuilder filePathBuilder = new StringBuilder();
        String fileNameHex = "";
        try {
            // MD5 of the URL's bytes in the platform default charset, so the same URL always maps
            // to the same base name.
            byte[] fileNameBytes = MessageDigest.getInstance("md5").digest(url.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            int length = fileNameBytes.length;
            for (int i = 0; i < length; i++) {
                // Masking with 255 turns the signed byte into 0..255, e.g. byte -1 becomes 255
                // ("ff"). Values below 16 get a leading zero (10 -> "0a"), so every byte yields
                // two digits and the 16-byte digest a 32-character name.
                int fileNameInt = fileNameBytes[i] & 255;
                if (fileNameInt < 16 && fileNameInt >= 0) {
                    stringBuilder.append("0" + Integer.toHexString(fileNameInt));
                } else {
                    stringBuilder.append(Integer.toHexString(fileNameInt));
                }
            }
            fileNameHex = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String filePath = filePathBuilder.append(fileNameHex).append(fileExt).toString();
        filePath = DownloadHelpers.getUniqueFilePath(filePath);
        downloadRequest.setFilePath(filePath);
        downloadRequest.setUserAgent(userAgent);
        // With a content disposition, or with no caller mime type, the request's own mime type is
        // normalized through DownloadHelpers.getMimeType. The next check still replaces it with
        // the caller's mimeType when the request's content type is empty or "application/unknown".
        if (!TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimeType)) {
            downloadRequest.setMimeType(DownloadHelpers.getMimeType(downloadRequest.getMimeType()));
        }
        if (TextUtils.isEmpty(downloadRequest.getContentType()) || "application/unknown".equals(downloadRequest.getContentType())) {
            downloadRequest.setMimeType(mimeType);
        }
        // The callback is tagged with this context's hash code and decides how the queued request
        // actually starts.
        downloadRequest.setDownloadListener(getGlobalDownloadListener(context));
        DownloadManager.getInstance().addRequest(downloadRequest);
    }

    /**
     * Confirm download dialog.
     */
    public static void confirmDownload(final Context context, final DownloadRequest downloadRequest, final DownloadServiceProxy downloadServiceProxy) {
        // Without a live Activity (null, another Context type, or finishing), no dialog can be
        // shown, so the pending download is cancelled; a missing request or content type is
        // cancelled the same way.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // context is not valid
            downloadServiceProxy.cancelDownload();
        } else if (downloadRequest == null || downloadRequest.getContentType() == null) {
            downloadServiceProxy.cancelDownload();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMargin(ScreenUtil.dpToPx(25.0F));
            // On dismissal the pending download is cancelled through the proxy, the keyboard is
            // hidden from the dialog's view, and the static reference is cleared so
            // updateDownloadPath stops touching this dialog.
            builder.setDismissListener(new CustomDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    downloadServiceProxy.cancelDownload();
                    if (customDialog != null && customDialog.getContentView() != null) {
                        FileActivityUtils.hideSoftInput(customDialog.getContentView());
                    }
                    customDialog = null;
                }
            });
            View downloadView = ResourceUtil.inflateView(R.layout.dialog_download_view);
            final TextView tvFileName = downloadView.findViewById(R.id.tv_download_file);
            final EditText etName = downloadView.findViewById(R.id.et_download_file);
            TextView tvPath = downloadView.findViewById(R.id.tv_download_path);
            final TextView tvSize = downloadView.findViewById(R.id.tv_file_size);
            LinearLayout mLayoutThirdParty = downloadView.findViewById(R.id.ll_download_third_party);
            TextView tips = downloadView.findViewById(R.id.tv_download_third_party);
            ImageView mImg = downloadView.findViewById(R.id.iv_download_third_party);
            // The third-party row appears only when the setting is on and an installed app is
            // found; its label and icon come from getThirdPartyDownloader's map.
            if (AppSettings.isThirdPartyDownloaderEnabled()) {
                HashMap settings = getThirdPartyDownloader();
                if (settings != null) {
                    mLayoutThirdParty.setVisibility(View.VISIBLE);
                    String appName = settings.get("appName").toString();
                    tips.setText(appName);
                    mImg.setImageDrawable((Drawable) settings.get("icon"));
                }
            }
            ImageView allowEnter = downloadView.findViewById(R.id.iv_allow);
            if (FileActivityUtils.isRtl()) {
                // Flips the arrow icon so it points the right way in right-to-left layouts.
                allowEnter.setRotation(180);
                // Right and vertically centred, so the path aligns to the reading edge in
                // right-to-left layouts.
                tvPath.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            String path = AppSettings.getDownloadPath();
            tvPath.setText(path);
            // Tapping the path row only hides the keyboard.
            downloadView.findViewById(R.id.layout_save_path).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileActivityUtils.hideSoftInput(v);
                }
            });
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the base name before the last dot so typing keeps the extension,
                    // e.g. "clip.mp4" has its dot at 4 and selects "clip". A name with no dot or
                    // only a leading dot (".mp4", index 0) selects everything.
                    int lastIndex = etName.getEditableText().toString().lastIndexOf('.');
                    if (lastIndex > 0) {
                        etName.setSelection(0, lastIndex);
                    } else {
                        etName.selectAll();
                    }
                    // Swaps the read-only label for the edit field and opens the keyboard on it.
                    tvFileName.setVisibility(View.GONE);
                    etName.setVisibility(View.VISIBLE);
                    etName.requestFocus();
                    FileActivityUtils.showSoftInput(etName);
                }
            });
            builder.setView(downloadView);
            String fileName = downloadRequest.getFileName();
            tvFileName.setText(fileName);
            etName.setText(fileName);
            builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButtonColor(ResourceUtil.getColor(R.color.dialog_button_confirm_color));
            builder.setPositiveButton(R.string.base_download, new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    // When a third-party downloader is enabled and installed, the URL goes to that
                    // app and the in-app download is not started.
                    HashMap<String, String> settings = getThirdPartyDownloader();
                    if (AppSettings.isThirdPartyDownloaderEnabled() && settings != null) {
                        dialog.dismiss();
                        downloadByThirdPartyDownloader(context, downloadRequest.getUrl());
                        return;
                    }
                    // A name that is empty, or only "." after trimming, is refused with a toast
                    // and the dialog stays open.
                    if (TextUtils.isEmpty(etName.getText().toString()) || etName.getText().toString().trim().equals(".")) {
                        XToast.showToast(context.getResources().getString(R.string.dialog_download_title_empty));
                        return;
                    }
                    if (dialog != null && dialog.getContentView() != null) {
                        FileActivityUtils.hideSoftInput(dialog.getContentView());
                    }
                    // The edited text becomes the request's file name, and the mime type is
                    // normalized before starting.
                    String filename = etName.getText().toString();
                    downloadRequest.setFileName(filename);
                    downloadRequest.setMimeType(DownloadHelpers.getMimeType(downloadRequest.getMimeType()));
                    if (TextUtils.isEmpty(filename)) {
                        XToast.showToast(R.string.menu_addbookmark_title_not_none);
                        return;
                    }
                    try {
                        // Logs the text after the last dot, e.g. "a.b.mp4" logs "mp4"; any failure
                        // here is ignored so it cannot block the download.
                        if (filename.contains(".")) {
                            String type = filename.substring(filename.lastIndexOf(".") + 1);
                            AnalyticsUtil.logEvent("download_file", "download_file_type", type);
                        }
                    } catch (Exception e) {

                    }
                    // The dialog closes before starting; startDownload's result then chooses the
                    // follow-up.
                    dialog.dismiss();
                    // Start download
                    int result = downloadServiceProxy.startDownload(downloadRequest);
                    // -2 shows the not-enough-space toast, and any other negative result opens
                    // downloadExistDialog. A positive result shows the start toast and posts
                    // EVT_GLOBAL_DOWNLOAD_START unless DownloadHelpers.isMobileDataOnly() is true;
                    // zero does nothing here.
                    if (result < 0) {
                        if (result == -2) {
                            XToast.showToast(R.string.msg_no_enough_space);
                        } else {
                            downloadExistDialog(context, downloadRequest, downloadServiceProxy);
                        }
                    } else if (result > 0 && !DownloadHelpers.isMobileDataOnly()) {
                        DownloadUtil.showToast(context);
                        EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                    }
                }
            });
            // Kept in the static field so updateDownloadPath can refresh the path while the dialog
            // is open.
            customDialog = builder.create();
            customDialog.show();
            final String strTotalSize = ResourceUtil.getString(R.string.dialog_download_size);
            // The size task holds the view only weakly, so it does not keep a closed dialog's
            // views alive; if the view is gone once the length is known, nothing is posted.
            final WeakReference<TextView> finalViewRef = new WeakReference<>(tvSize);
            final Runnable getSizeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (finalViewRef != null) {
                        // The length is fetched on the executor's thread, and the view is then
                        // changed through View.post so the update runs on the view's UI thread.
                        long contentLength = DownloadHelpers.getContentLength(downloadRequest.getUrl());
                        final String sizeText = DownloadHelpers.formatFileSize(contentLength);
                        final TextView finalView = finalViewRef.get();
                        if (finalView == null) {
                            return;
                        }
                        finalView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A length of zero or less hides the size line; otherwise it
                                    // reads "<label>: <formatted size>".
                                    if (contentLength <= 0) {
                                        finalView.setVisibility(View.GONE);
                                    } else {
                                        finalView.setVisibility(View.VISIBLE);
                                        finalView.setText(strTotalSize + ": " + sizeText);
                                    }
                                } catch (Exception e) {
                                    AppLogger.logException(e);
                                    finalView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            };
            AppApplication.executor.execute(getSizeRunnable);
        }
    }

    /**
     * Asks the user before a download goes ahead and reports the choice through listenerHolder's
     * remote listener.
     */
    public static void confirmNetwork(final Context context, final DownloadBean downloadBean, final ListenerHolder listenerHolder) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing without having confirmed cancels the download; a RemoteException from
                // the remote listener is only printed.
                if (!listenerHolder.finished && listenerHolder.listener != null) {
                    try {
                        listenerHolder.listener.cancel();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setMessage(R.string.download_network_confirm);
        builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
            dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.base_continue, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                if (listenerHolder.listener != null) {
                    try {
                        // Marked finished before confirm and dismiss, so the dismiss listener that
                        // runs afterwards does not also cancel.
                        listenerHolder.finished = true;
                        listenerHolder.listener.confirm();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
                // The start toast and the event appear only for a download that has not begun,
                // not for a resumed one.
                if (downloadBean.getDownloadedSize() == 0) {
                    DownloadUtil.showToast(context);
                    EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Hands the URL to the first installed third-party downloader.
     */
    public static void downloadByThirdPartyDownloader(Context context, String url) {
        // Picks the first installed package in packageRedirects' iteration order, whose mapped
        // value names the activity class, and opens the URL there with an explicit VIEW intent. A
        // null context or empty URL does nothing, and any exception from lookup or launch is
        // printed and swallowed.
        try {
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }
            String pkgName = null;
            String clsName = null;
            for (Map.Entry<String, String> e : RedirectUtil.packageRedirects.entrySet()) {
                if (FileActivityUtils.isAppInstalled(e.getKey())) {
                    pkgName = e.getKey();
                    clsName = e.getValue();
                    break;
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(pkgName, clsName);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm overwrite when download file already exists.
     */
    public static void downloadExistDialog(final Context context, final DownloadRequest downloadRequest, final DownloadServiceProxy downloadServiceProxy) {
        // Reached from confirmDownload on a negative start result other than -2; its dismiss
        // listener mirrors confirmDownload's by cancelling through the proxy and clearing
        // customDialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMargin(ScreenUtil.dpToPx(25.0F));
        builder.setDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                downloadServiceProxy.cancelDownload();
                if (customDialog != null && customDialog.getContentView() != null) {
                    FileActivityUtils.hideSoftInput(customDialog.getContentView());
                }
                customDialog = null;
            }
        });
        builder.setTitle(downloadRequest.getFileName());
        builder.setMessage(R.string.download_exist_alert);
        builder.setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                customDialog = null;
            }
        });
        builder.setPositiveButton(R.string.base_download, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                // Retries with overwrite set and the mime type normalized. The retry's result is
                // not checked, and the start toast and event follow unless
                // DownloadHelpers.isMobileDataOnly() is true.
                downloadRequest.setOverwrite(true);
                downloadRequest.setMimeType(DownloadHelpers.getMimeType(downloadRequest.getMimeType()));
                downloadServiceProxy.startDownload(downloadRequest);
                dialog.dismiss();
                if (!DownloadHelpers.isMobileDataOnly()) {
                    DownloadUtil.showToast(context);
                    EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                }
                customDialog = null;
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * Builds the callback attached to each request from addRequest. context must not be null,
     * since its hashCode becomes the tag.
     */
    public static DownloadCallbackStub getGlobalDownloadListener(final Context context) {
        return new DownloadCallbackStub() {

            @Override
            public void onDownloadAddConfirm(final DownloadRequest downloadRequest, final DownloadServiceProxy downloadServiceProxy) {
                // Starts without asking. A negative result is retried once with overwrite set, and
                // that retry's result is not checked. A positive result gets the start toast and
                // event unless DownloadHelpers.isMobileDataOnly() is true.
                if (downloadRequest != null && downloadServiceProxy != null) {
                    Context context2 = context;
                    downloadRequest.setFileName(downloadRequest.getFileName());
                    downloadRequest.setMimeType(DownloadHelpers.getMimeType(downloadRequest.getMimeType()));
                    int downloadStart = downloadServiceProxy.startDownload(downloadRequest);
                    if (downloadStart < 0) {
                        downloadRequest.setOverwrite(true);
                        downloadRequest.setMimeType(DownloadHelpers.getMimeType(downloadRequest.getMimeType()));
                        downloadServiceProxy.startDownload(downloadRequest);
                    } else if (downloadStart > 0) {
                        if (!DownloadHelpers.isMobileDataOnly()) {
                            DownloadUtil.showToast(context2);
                            EventUtil.post(EEventConstants.EVT_GLOBAL_DOWNLOAD_START);
                        }
                    }
                }
            }

            @Override
            public void onDownloadNetworkConfirm(DownloadBean downloadBean, ListenerHolder listenerHolder) {
                // Null arguments are ignored; otherwise the continue or cancel prompt is shown
                // with this callback's context.
                if (downloadBean != null && listenerHolder != null) {
                    DownloadUtil.confirmNetwork(context, downloadBean, listenerHolder);
                }
            }

            @Override
            public void onDownloadStatusChanged(DownloadBean downloadBean) {
                if (downloadBean.getStatus() == 200 && !downloadBean.getPaused()
                        && downloadBean.getMimeType() != null && downloadBean.getMimeType().contains("application/vnd.android")) {
                    // No action is taken here.
                }
            }
        }.setTag(String.valueOf(context.hashCode()));
    }

    public static void showToast(Context context) {
        try {
            // Any exception from XToast is printed and swallowed, so the download flows that call
            // this carry on.
            XToast.showToast(R.string.download_toast_start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns package, class, label and icon of the first installed third-party downloader, or null.
     */
    public static HashMap<String, String> getThirdPartyDownloader() {
        // For the first packageRedirects entry whose package is installed, matched ignoring case,
        // this fills "package", "class", "appName" and "icon", or else returns null. appName holds
        // the loaded label and icon the loaded Drawable, which confirmDownload reads through
        // toString and a cast.
        HashMap data = new HashMap<>();
        Context mContext = ApiPrefs.getInstance().context;
        for (Map.Entry<String, String> e : RedirectUtil.packageRedirects.entrySet()) {
            PackageInfo info = null;
            PackageManager packageManager = ApiPrefs.getInstance().context.getPackageManager();
            // The installed list is fetched again for each redirect entry; a null list just leaves
            // info null.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    if (installedPackages.get(i).packageName.equalsIgnoreCase(e.getKey())) {
                        info = installedPackages.get(i);
                        break;
                    }
                }
            }
            if (info != null) {
                data.put("package", e.getKey());
                data.put("class", e.getValue());
                data.put("appName", info.applicationInfo.loadLabel(mContext.getPackageManager()));
                data.put("icon", info.applicationInfo.loadIcon(mContext.getPackageManager()));
                return data;
            }
        }
        return null;
    }

    public static void updateDownloadPath() {
        // Refreshes the path text in the tracked dialog after the download location changes; does
        // nothing when no dialog is tracked or its content view has no path view.
        if (customDialog != null && customDialog.getContentView() != null) {
            TextView path = customDialog.getContentView().findViewById(R.id.tv_download_path);
            if (path == null) {
                return;
            }
            path.setText(AppSettings.getDownloadPath());
        }
    }
}
