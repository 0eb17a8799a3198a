/*
 * A ScrollView whose measured height never exceeds maxHeight, which is read in pixels from the
 * maxHeight styled attribute or, when that is absent or not positive, taken from the screen
 * height. onMeasure rewrites only the height spec before handing it to ScrollView, and the width
 * spec passes through unchanged.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util.AppLogger;
import app.util.ScreenUtil;

import com.sysazo.browser.R;

/**
 * Caps the measured height at maxHeight; an UNSPECIFIED height becomes AT_MOST maxHeight.
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * Cap in pixels, read on every measure pass, so assigning it directly takes effect at the next
     * layout.
     */
    public float maxHeight = 0f;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

        try {
            // getDimension converts the attribute to pixels, and the 0f default routes an unset
            // attribute into the screen-height fallback below.
            maxHeight = typedArray.getDimension(R.styleable.MaxHeightScrollView_maxHeight, 0f);
            if (maxHeight <= 0) {
                maxHeight = ScreenUtil.getScreenHeight();
            }
        } catch (Exception e) {
            // If reading throws, the error is only logged and maxHeight keeps whatever value it
            // had, while finally still recycles the array.
            AppLogger.logException(e);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // For example, EXACTLY 1500 with maxHeight 1200 becomes EXACTLY 1200, and EXACTLY 800 is
        // left as it is.
        if (mode == MeasureSpec.EXACTLY) {
            // match_parent or fixed value
            height = height <= maxHeight ? height : (int) maxHeight;
        }

        if (mode == MeasureSpec.UNSPECIFIED) {
            // the size is no limit here (often 0), so maxHeight is the only one
            height = (int) maxHeight;
            mode = MeasureSpec.AT_MOST;
        }

        // An UNSPECIFIED spec also reaches here after being turned into AT_MOST maxHeight, and the
        // clamp then leaves it unchanged.
        if (mode == MeasureSpec.AT_MOST) {
            // wrap_content
            height = height <= maxHeight ? height : (int) maxHeight;
        }

        // For example, AT_MOST 2000 with maxHeight 1200 becomes AT_MOST 1200.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));
    }
}
