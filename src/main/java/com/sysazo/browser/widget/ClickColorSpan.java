/*
 * A clickable text span that draws its text in a set colour with an underline and passes clicks to
 * its own small listener interface.
 */
package com.sysazo.browser.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import app.util.ResourceUtil;

import tik.tiktok.video.downloader.no.watermark.R;

public class ClickColorSpan extends ClickableSpan {

    /**
     * The resource default is always overwritten by the constructor, the only one shown.
     */
    @ColorInt
    public int color = ResourceUtil.getColor(R.color.base_theme_color);

    public final OnClickListener listener;

    public ClickColorSpan(@ColorInt int color, OnClickListener listener) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes a click do nothing, though the span is still drawn as a link.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // The underline is always on, whatever colour is given.
        ds.setUnderlineText(true);
    }

    public interface OnClickListener {
        void onClick(View view);
    }

}
