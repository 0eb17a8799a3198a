/*
 * Base dialog fragment that shows a subclass layout as a full-width panel anchored to the bottom
 * of the screen, with no title, a transparent window background and an optional slide animation.
 * Subclasses provide getLayoutId and initView, which runs after ButterKnife binds the inflated
 * view. Showing and dismissing go through fragment transactions committed with
 * commitAllowingStateLoss, so neither throws when the host state is already saved.
 */
package com.sysazo.browser.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.common.FileActivityUtils;
import app.util.AppLogger;

import butterknife.ButterKnife;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * DialogFragment基类
 */

public abstract class ABaseDialog extends DialogFragment {

    public View rootView;
    /**
     * Kept if assigned before onCreate; otherwise filled from the host activity there.
     */
    public Context activity;

    public abstract int getLayoutId();

    public abstract void initView(View v);

    public boolean hasAnimation() {
        return true;
    }

    @Override
    public void dismiss() {
        // Returns without action when the dialog is not attached, so calling it twice is harmless.
        if (getFragmentManager() == null || !isAdded()) {
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.activity == null) {
            this.activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(hasAnimation()){
            //Show from bottom to top
            //设置动画样式
            getDialog().getWindow().getAttributes().windowAnimations = R.style.CustomDialogStyle;
        }
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView(this.rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //设置dialog在底部弹出
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window dim is 1 minus getDimAmount, so the default 0.6 gives a dim of 0.4.
        layoutParams.dimAmount = 1 - getDimAmount();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If adding fails, retries by removing and re-adding the dialog in one
                // transaction; a second failure is only printed.
                manager.beginTransaction().remove(this).add(this, tag).commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void show(Context activity, String tag) {
        if (FileActivityUtils.isContextValid(activity)) {
            try {
                // A context that is not a FragmentActivity fails the cast and is only logged; an
                // invalid context shows nothing.
                show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
            } catch (Exception e) {
                AppLogger.logDebug("context is not a FragmentActivity's child class");
            }
        }
    }
}
