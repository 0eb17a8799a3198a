/*
 * Shows one bottom-aligned undo-style bar at a time over an Activity, with a message and a button
 * whose tap calls the caller's listener. The static undoBar holds the bar on screen and is set
 * back to null when the bar hides.
 */
package com.sysazo.browser.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import app.util.ResourceUtil;

import com.sysazo.browser.widget.undobar.UndoBar;

import tik.tiktok.video.downloader.no.watermark.R;

public class XCToast {
    public static UndoBar undoBar;

    public static void showToast(Context context, int message, int buttonName, final OnToastClickListener listener) {
        showToast(context, ResourceUtil.getString(message), ResourceUtil.getString(buttonName), listener);
    }

    public static void showToast(Context context, String msg, String buttonName, final OnToastClickListener listener) {
        // Only an Activity can host the bar; any other context returns without showing anything.
        if (!(context instanceof Activity)) return;
        if (undoBar != null) {
            // A bar still showing is hidden first, so a new message replaces it instead of
            // stacking.
            undoBar.onHide();
            undoBar = null;
        }
        if (undoBar == null) {
            undoBar = new UndoBar.Builder((Activity) context)
                    .setMessage(msg)
                    .setStyle(UndoBar.Style.HOLO)
                    .setUndoColor(context.getResources().getColor(R.color.base_toast_click_text))
                    .setButton(buttonName)
                    .setAlignParentBottom(true)
                    .setDuration(2000)
                    .setListener(new UndoBar.Listener() {
                        @Override
                        public void onHide() {
                            undoBar = null;
                        }

                        @Override
                        public void onUndo(Parcelable token) {
                            if (listener != null) {
                                listener.onToastClick();
                            }
                        }
                    })
                    .create();
            undoBar.show();
        }
    }

    public interface OnToastClickListener{
        void onToastClick();
    }
}
