/*
 * Reads a JSON payload with force, close, package, message and icon fields and, while the context
 * is still valid, shows a dialog promoting the named package. Dismissing it by OK or by the close
 * icon stores a per-package preference flag, and that flag stops later showings unless force is
 * true. OK then hands the package to ChannelUtil.rateUs, while the close icon also finishes the
 * host Activity when close is true. Any parse or view error is caught and printed, and nothing is
 * shown.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.FileActivityUtils;
import app.util.ResourceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysazo.browser.utils.ChannelUtil;
import com.sysazo.browser.utils.ImageUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.utils.SPUtils;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * 弹出更新对话框
 *
 */
public final class UpdateDialogTask implements Runnable {
    public final Context context;
    public final String json;

    public UpdateDialogTask(Context context, String json) {
        this.context = context;
        this.json = json;
    }

    @Override
    public void run() {
        // Checked before parsing so no dialog is built for a context that can no longer host one.
        if (!FileActivityUtils.isContextValid(context)) {
            return;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            // getBooleanValue yields false when the key is absent, so a payload without force or
            // close behaves as if both were false.
            boolean force = object.getBooleanValue("force");
            final boolean close = object.getBooleanValue("close");
            final String pkg = object.getString("package");
            String message = object.getString("message");
            String icon = object.getString("icon");
            // Both the preference key and the OK action need the package, so a payload without one
            // shows nothing.
            if (TextUtils.isEmpty(pkg)) {
                return;
            }

            // For package "a.b" the key is "new_app_close_a.b", so each promoted package keeps its
            // own dismissed flag.
            final String prefKey = "new_app_close_" + pkg;

            boolean closedBefore = SPUtils.getBoolean(prefKey);
            // A dismissed dialog stays hidden unless the payload sets force, which shows it again
            // even after a dismissal.
            if (closedBefore && !force) {
                return;
            }

            View view = ResourceUtil.inflateView(R.layout.dialog_update_version_view);
            TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
            ImageView ivIcon = view.findViewById(R.id.iv_dialog_icon);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
            }
            if (!TextUtils.isEmpty(icon)) {
                ImageUtil.loadUrl(ivIcon, icon);
            }

            // With cancelable false, back presses and outside taps can't dismiss it, so only the
            // two handlers below ever set the flag.
            final CustomDialog dialog = new CustomDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.forceDismiss();
                            SPUtils.put(prefKey, true);
                            // The click arrives after show, so the context is checked again before
                            // it is used to open the package.
                            if (FileActivityUtils.isContextValid(context)) {
                                ChannelUtil.rateUs(context, pkg);
                            }
                        }
                    })
                    .setCancelable(false)
                    .create();
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.forceDismiss();
                    SPUtils.put(prefKey, true);
                    // When close is set, the context is assumed to be an Activity for this cast.
                    if (close) {
                        ((Activity) context).finish();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
