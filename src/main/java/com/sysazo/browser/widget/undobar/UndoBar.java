package com.sysazo.browser.widget.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ScreenUtil;

/**
 * A bar with a message and one button, shown over the bottom of an activity's content for a
 * while; the button reports onUndo, the bar going away reports onHide.
 */
public class UndoBar {

    public enum Style {
        HOLO
    }

    public interface Listener {
        void onHide();

        void onUndo(Parcelable token);
    }

    public final Activity activity;
    public final MaxWidthRelativeLayout view;
    public final ViewCompat viewCompat;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CharSequence message;
    public String button;
    public Style style = Style.HOLO;
    public int undoColor = Color.WHITE;
    public boolean alignParentBottom = true;
    /**
     * In milliseconds.
     */
    public long duration = 5000;
    public Listener listener;
    public boolean showing;

    /**
     * On timeout the bar fades out and then hides. A button tap hides it at once, without the
     * fade.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            viewCompat.fadeOut(0, new ViewCompat.AnimatorListener() {
                @Override
                public void onAnimationEnd() {
                    onHide();
                }
            });
        }
    };

    public UndoBar(Activity activity) {
        this.activity = activity;
        view = new MaxWidthRelativeLayout(activity);
        // Capped at 480dp, so on wide screens the bar does not span the full width.
        view.maxWidth = ScreenUtil.dpToPx(480f);
        viewCompat = new ViewCompatImpl(view);
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Does nothing without a content view, or while already showing.
        if (content == null || showing) return;
        int padding = ScreenUtil.dpToPx(16f);
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha 0xE6 of 0xFF, about 90% opaque.
        background.setColor(0xE6323232);
        background.setCornerRadius(ScreenUtil.dpToPx(4f));
        view.setBackground(background);
        view.setPadding(padding, padding / 2, padding, padding / 2);

        TextView buttonView = new TextView(activity);
        // The id is needed because the message is laid out LEFT_OF the button.
        buttonView.setId(View.generateViewId());
        buttonView.setText(button);
        buttonView.setTextColor(undoColor);
        buttonView.setPadding(padding, padding / 2, 0, padding / 2);
        // Without button text the button is gone and only the message shows.
        buttonView.setVisibility(TextUtils.isEmpty(button) ? View.GONE : View.VISIBLE);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The token is always null.
                    listener.onUndo(null);
                }
                onHide();
            }
        });
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        view.addView(buttonView, buttonParams);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.LEFT_OF, buttonView.getId());
        messageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        view.addView(messageView, messageParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (alignParentBottom ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL) | Gravity.CENTER_HORIZONTAL);
        params.setMargins(padding / 2, 0, padding / 2, padding / 2);
        content.addView(view, params);
        // Set before the timer is posted, so onHide can act when the time runs out.
        showing = true;
        // Starts transparent so animateIn can bring it in.
        viewCompat.setAlpha(0);
        viewCompat.animateIn(0);
        handler.postDelayed(hideRunnable, duration);
    }

    /**
     * Removes the bar at once (or after its fade when the time runs out) and reports onHide once.
     */
    public void onHide() {
        // Removing the pending timeout first means a tap cancels it. The showing check then makes
        // onHide report once only.
        handler.removeCallbacks(hideRunnable);
        if (!showing) return;
        showing = false;
        // The bar may already be detached; only a ViewGroup parent can remove it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            listener.onHide();
        }
    }

    public static class Builder {
        public final UndoBar undoBar;

        public Builder(Activity activity) {
            undoBar = new UndoBar(activity);
        }

        public Builder setMessage(CharSequence message) {
            undoBar.message = message;
            return this;
        }

        public Builder setStyle(Style style) {
            undoBar.style = style;
            return this;
        }

        public Builder setUndoColor(int color) {
            undoBar.undoColor = color;
            return this;
        }

        public Builder setButton(String button) {
            undoBar.button = button;
            return this;
        }

        public Builder setAlignParentBottom(boolean alignParentBottom) {
            undoBar.alignParentBottom = alignParentBottom;
            return this;
        }

        public Builder setDuration(long duration) {
            undoBar.duration = duration;
            return this;
        }

        public Builder setListener(Listener listener) {
            undoBar.listener = listener;
            return this;
        }

        public UndoBar create() {
            // Returns the one bar the builder made, however often it is called.
            return undoBar;
        }
    }
}
