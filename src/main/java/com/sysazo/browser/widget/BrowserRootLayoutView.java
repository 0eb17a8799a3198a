/*
 * A RelativeLayout that can be told to take every touch away from its children for a short time.
 * setInterceptTouch turns the flag on and stamps the time. onInterceptTouchEvent clears the flag
 * on the first event that comes more than a second later.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.util.AppLogger;

public class BrowserRootLayoutView extends RelativeLayout {
    public boolean interceptTouch = false;
    /**
     * Wall-clock milliseconds of the last setInterceptTouch call. The timeout in
     * onInterceptTouchEvent is measured from it.
     */
    public long interceptTouchTime;

    public BrowserRootLayoutView(Context context) {
        super(context);
    }

    public BrowserRootLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrowserRootLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // interception switches itself off once it has been on for more than a second
        if(interceptTouch&&Math.abs(System.currentTimeMillis()-interceptTouchTime)>1000L){
            // Math.abs also ends interception if the clock has moved backwards by more than a
            // second since the stamp.
            AppLogger.logDebug("BrowserRootLayoutView self set as false");
            interceptTouch=false;
        }
        // Returning true keeps the gesture from the child views and sends it to this layout's own
        // onTouchEvent.
        if(interceptTouch){
            AppLogger.logDebug("BrowserRootLayoutView intercept touch is false");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The stamp is refreshed on every call, even with false, so each true call starts a new
     * one-second window.
     */
    public void setInterceptTouch(boolean isIntercept){
        interceptTouch=isIntercept;
        interceptTouchTime=System.currentTimeMillis();
    }


}
