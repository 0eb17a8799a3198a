/*
 * Wraps a ViewPager so that page changes can be switched off with one flag. When canScroll is
 * false, setCurrentItem calls are dropped and no swipe touches are intercepted or handled.
 * Exceptions from the base touch handling are logged and reported as an unhandled event.
 */
package com.sysazo.browser.widget.hisfav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util.AppLogger;

public class BHViewPager extends ViewPager {
	/**
	 * Read on every page change and touch event, so a change applies to the next event.
	 */
	public boolean canScroll = true;
	public BHViewPager(Context context) {
		super(context);
	}

	public BHViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setCurrentItem(int item) {
		if(!canScroll) {
			return;
		}
		super.setCurrentItem(item);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if(!canScroll) {
			return;
		}
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			// Returning false when locked lets child views receive the touch instead of the pager.
			if(!canScroll) {
				return false;
			}
			result = super.onInterceptTouchEvent(event);
		}catch (Exception e){
			AppLogger.logException(e);
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			if(!canScroll) {
				return false;
			}
			result = super.onTouchEvent(event);
		}catch (Exception e){
			AppLogger.logException(e);
		}
		return result;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
}
