/*
 * Lets a GridView grow to the full height of all its rows, so that a scrolling parent can scroll
 * it, by replacing the height constraint during measuring.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all of its rows, so it can sit inside a scrolling parent.
 */

public class AtMostGridView extends GridView {

    public AtMostGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored. Integer.MAX_VALUE >> 2 is the largest size that
        // fits a MeasureSpec's size bits, and AT_MOST with it lets GridView measure every row
        // instead of fitting the parent.
        int expandSpecX = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpecX);
    }

    public AtMostGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AtMostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
