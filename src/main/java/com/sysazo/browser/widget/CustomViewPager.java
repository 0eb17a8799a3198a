/*
 * A ViewPager whose touch paging can be switched off with one flag. Both touch hooks check the
 * flag before handing over to ViewPager.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Only touch handling reads this flag. setCurrentItem still changes pages while it is false.
     */
    public boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enables or disables paging by touch.
     *
     * @param canScroll false: the viewpager ignores touch scrolling; default true
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false lets the children keep every gesture, so the pager never
        // takes a swipe.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return canScroll;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            // False means the pager consumes nothing, so unhandled touches go back up to the
            // parent.
            return canScroll;
        }
    }

}
