/*
 * Shows a custom toast built from layout_custom_toast, with a message and an optional clickable
 * button, using the context held by ApiPrefs. Only the latest toast is kept in the static field,
 * and it is cancelled before the next one is created. Before showing, the toast's internal window
 * parameters are read by reflection and their flags and size are adjusted.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.ApiPrefs;
import app.util.ResourceUtil;
import app.util.ScreenUtil;

import java.lang.reflect.Field;

import tik.tiktok.video.downloader.no.watermark.R;

public class XToast {
    public static Toast toast;

    /**
     * Reads a field declared directly on the object's runtime class, not an inherited one, after
     * lifting access checks; an unknown name throws NoSuchFieldException.
     */
    public static Object getFieldValue(Object object, String name) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clazz = object.getClass();
        Object result = null;
        Field field = clazz.getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            result = field.get(object);
        }
        return result;
    }

    /**
     * 显示吐丝
     */
    public static void showToast(int message) {
        showToast(ResourceUtil.getString(message));
    }
    public static void showToast(int message, View.OnClickListener clickListener) {
        showToast(ResourceUtil.getString(message), null, clickListener);
    }

    /**
     * 显示吐丝
     */
    public static void showToast(String msg) {
        showToast(msg, null, null);
    }

    /**
     * 显示吐丝
     */
    @Deprecated
    public static void showToast(int message, int buttonName, View.OnClickListener clickListener) {
        showToast(ResourceUtil.getString(message), ResourceUtil.getString(buttonName), clickListener);
    }

    /**
     * 显示吐丝
     */
    public static void showToast(String msg, String buttonName, View.OnClickListener clickListener) {
        Context context = ApiPrefs.getInstance().context;
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        // Anchored bottom-centre, 84 dp above the bottom edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.dpToPx(84.0F));
        try {
            // Walks toast.mTN.mParams to the toast window's layout params; if any field is absent
            // the exception is printed and the toast still shows with its default params.
            Object mTN = getFieldValue(toast, "mTN");
            if (mTN != null) {
                Object mParams = getFieldValue(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    //设置flag
                    int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // Replaces every existing flag instead of adding to them, so the window keeps
                    // the screen on and never takes input focus.
                    params.flags = flags;
                    //调整悬浮窗大小
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View imgView = ResourceUtil.inflateView(R.layout.layout_custom_toast);
        TextView tv_text = imgView.findViewById(R.id.tv_custom_toast);
        tv_text.setText(msg);
        TextView tv_button = imgView.findViewById(R.id.btn_custom_toast);
        tv_button.setText(buttonName);
        tv_button.setOnClickListener(clickListener);
        // With no button label the button is removed from the layout, leaving only the message.
        if (TextUtils.isEmpty(buttonName)) {
            tv_button.setVisibility(View.GONE);
        } else {
            tv_text.setText(msg);
            tv_button.setVisibility(View.VISIBLE);
        }
        toast.setView(imgView);
        toast.show();
    }
}
