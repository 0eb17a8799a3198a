/*
 * Draws a page-load bar whose filled part, progressLayout, takes a percentage of this view's
 * width, with a highlight sliding across it in a loop while loading. setProgress stores the value
 * and resizes the bar once a width is known. onPreDraw reapplies the stored value once after each
 * attach, after layout has produced a width. Reaching 100 schedules a reset to zero that stops and
 * hides the highlight.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import tik.tiktok.video.downloader.no.watermark.R;

public class WebViewProgressBar extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
    public FrameLayout progressLayout;
    public View highlightView;
    public final Animation progressAnimation;

    public int progress = 0;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forced left-to-right so the sweep below moves in the same direction in every locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        LayoutInflater.from(context).inflate(R.layout.webview_progress_bar, this, true);

        progressLayout = findViewById(R.id.fl_progress);
        highlightView = findViewById(R.id.v_progress_highlight);

        // Moves the highlight horizontally from 2.5 of its own widths left of its laid-out spot to
        // one width right, with no vertical motion.
        progressAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -2.5f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        progressAnimation.setInterpolator(new LinearInterpolator());
        // Each linear pass takes 1500 ms and restarts until clearAnimation is called.
        progressAnimation.setDuration(1500);
        progressAnimation.setRepeatMode(Animation.RESTART);
        progressAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed in onPreDraw, so the catch-up sizing runs once
        // per attach.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (progress > 0) {
            // Goes through setProgress to size the bar; the field is cleared first so that its
            // equality guard lets the same value through.
            int current = progress;
            progress = 0;
            setProgress(current);
        }
        getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    public void setProgress(final int progress) {
        if (this.progress == progress) return;
        if (progress == 100) {
            // After 100 ms the bar drops to zero width and the highlight is stopped and hidden, so
            // the next positive value restarts the animation through the visibility check below.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(0);
                    highlightView.clearAnimation();
                    highlightView.setVisibility(View.GONE);
                }
            }, 100);
        }
        this.progress = progress;
        if (getWidth() > 0) {
            // Example: width 1080 and progress 45 give 1080 * 45 / 100 = 486 px; at width 0 only
            // the field is stored, and onPreDraw sizes the bar later.
            progressLayout.getLayoutParams().width = getWidth() * progress / 100;
            progressLayout.requestLayout();
        }
        if (progress > 0 && highlightView.getVisibility() != View.VISIBLE) {
            highlightView.setVisibility(View.VISIBLE);
            highlightView.startAnimation(progressAnimation);
        }
    }
}
