/*
 * Keeps a stack of web view wrappers shown inside one MixedWebView container, with currentIndex
 * pointing at the visible entry and -1 meaning none. pushView drops entries after the current one,
 * pauses the old view, attaches the new one and slides them with an ObjectAnimator that drives
 * setAnimPercent; onAnimationEnd then hides the outgoing view. removeView and clear destroy
 * wrappers and keep currentIndex in range, and restoreState rebuilds the stack from a Bundle. The
 * container is the listener of whichever view is current.
 */
package com.sysazo.browser.webcore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import app.util.AppLogger;
import app.webkit.api.WebViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class TWebHisList implements Animator.AnimatorListener {
    public final MixedWebView webView;
    public final List<WebViewWrapper> history = new ArrayList<>();
    public int currentIndex = -1;
    public ObjectAnimator animator;
    public WebViewWrapper exitingView, currentView;
    /**
     * Last percent applied by setAnimPercent; a push during a running slide continues from it
     * instead of 0.
     */
    public int animPercentValue = 0;
    /**
     * Set by pushView and cleared in onAnimationEnd; selects the slide direction in
     * setAnimPercent.
     */
    public boolean animating = false;

    public TWebHisList(MixedWebView webView) {
        this.webView = webView;
    }

    public void pushView(WebViewWrapper webView) {
        if (currentIndex < 0) {
            history.add(webView);
        } else {
            // Discards forward history: with 4 entries and currentIndex 1, entries 3 and 2 are
            // destroyed and detached, and the new view lands at index 2.
            while (history.size() - 1 != currentIndex) {
                WebViewWrapper last = history.get(history.size() - 1);
                last.onDestroy();
                history.remove(last);
                this.webView.removeView((View) last);
            }
            history.add(webView);
        }

        if (currentIndex >= 0) {
            exitingView = history.get(currentIndex);
            exitingView.onPause();
            exitingView.setWebViewListener(null);
        }

        currentIndex = history.size() - 1;
        currentView = history.get(currentIndex);
        currentView.setWebViewListener(this.webView);
        currentView.onResume();
        this.webView.addView((View) currentView);
        // No slide when either page is the bundled start page; the new view is simply added.
        if (exitingView != null && currentView != null && !"file:///android_asset/start.html".equals(currentView.getUrl())&&!"file:///android_asset/start.html".equals(exitingView.getUrl())) {
            animating = true;
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            } else {
                animPercentValue = 0;
            }
            // The property name "animPercent" is resolved to setAnimPercent by reflection, which
            // is why that setter is marked @Keep.
            animator = ObjectAnimator.ofInt(this,
                    "animPercent", animPercentValue, 100);

            animator.setDuration(200);
            animator.addListener(this);
            animator.start();
        }
    }

    public void removeView(WebViewWrapper webView) {
        int index = history.indexOf(webView);
        if (index >= 0) {
            // Removing an entry before the current one shifts the current one down: with [A,B,C]
            // at 2, removing A leaves C current at 1.
            if (currentIndex > index) {
                currentIndex--;
            } else if (currentIndex == index) {
                // When the current entry goes, the one before it becomes current and is resumed,
                // moved to x 0 and shown alone in the container.
                currentIndex--;
                this.webView.removeAllViews();
                // At index 0 the view after it, if any, takes its place (it moves down to index 0 below).
                WebViewWrapper tWebView = index > 0 ? getCurrentView() : history.size() > 1 ? history.get(1) : null;
                if (tWebView != null) {
                    tWebView.onResume();
                    tWebView.setWebViewListener(this.webView);
                    ((View) tWebView).setX(0);
                    ((View) tWebView).setVisibility(View.VISIBLE);
                    this.webView.addView((View) tWebView);
                }
            }
            webView.onDestroy();
            history.remove(webView);
            // Removing the head while it was current leaves -1, which goes back to 0 when entries
            // remain.
            if (currentIndex < 0 && !history.isEmpty()) {
                currentIndex = 0;
            }
        }
    }

    public int size() {
        return history.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<WebViewWrapper> getHistory() {
        return history;
    }

    public void clear() {
        for (WebViewWrapper wv : history) {
            wv.onDestroy();
        }
        history.clear();
        currentIndex = -1;
        // The listener is removed before cancelling, because cancelling an Animator also reports
        // onAnimationEnd, which would otherwise act on destroyed views.
        if (animator != null) {
            animator.removeListener(this);
            animator.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AppLogger.logDebug("EEEE", "onAnimationEnd");
        if (currentView != null && exitingView != null && webView != null) {
            ((View) exitingView).setVisibility(View.GONE);
            exitingView.setWebViewListener(null);
        }
        exitingView = null;
        animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Keep
    public void setAnimPercent(int percent) {
        // With a 1000-pixel container and percent 30: while animating the exiting view sits at x
        // -300 and the current one at 700; otherwise the exiting view sits at 300 and the current
        // one at -700.
        if (exitingView != null && currentView != null) {

            animPercentValue = percent;
            if (animating) {

                ((View) exitingView)
                        .setX(-webView.getWidth() * percent / 100);
                ((View) currentView).setX(
                        webView.getWidth() * (100 - percent) / 100);
            } else {
                ((View) exitingView)
                        .setX(webView.getWidth() * percent / 100);
                ((View) currentView)
                        .setX(-webView.getWidth() * (100 - percent) / 100);
            }
        }
    }

    public WebViewWrapper getCurrentView() {
        // Null when the list is empty (index -1) or the index is out of range.
        if (currentIndex >= 0 && currentIndex < history.size()) {
            return history.get(currentIndex);
        }
        return null;
    }

    public void pushWindow(WebViewWrapper webView, Object transport) {
        // Needs a current view, which hands the new wrapper over through sendToTransport before it
        // is pushed.
        if (webView == null || getCurrentView() == null) {
            return;
        }
        webView.setWindow(true);
        getCurrentView().sendToTransport(webView, transport);
        pushView(webView);
    }

    /**
     * Whether this WebView has a forward history.
     */
    public boolean canGoForward() {
        // True when later list entries exist or the current page can itself go forward.
        return ((currentIndex >= 0 && currentIndex < history.size() - 1)
                || (getCurrentView() != null && getCurrentView()
                .canGoForward()));
    }

    /**
     * Restores the WebView History List from the given Bundle.
     */
    public void restoreState(Bundle inState) {
        // Expects the index under "save_state_index", the count under "save_state_size" and one
        // Bundle per entry keyed by its position as a string; without both keys nothing is
        // restored.
        if (inState == null || !inState.containsKey("save_state_index")
                || !inState.containsKey("save_state_size")) {
            return;
        }
        currentIndex = inState.getInt("save_state_index");
        int size = inState.getInt("save_state_size");
        for (int i = 0; i < size; ++i) {
            Bundle b = inState.getBundle(String.valueOf(i));
            WebViewWrapper wv = webView.createWebCore();
            // As in pushView, only the current entry listens to the container.
            if (i != currentIndex) {
                wv.setWebViewListener(null);
            }
            wv.restoreFromBundle(b);
            // Entries are appended to whatever history already holds.
            history.add(wv);
            AppLogger.logDebug("restore history" + i
                    + " count=" + ((TWebView) wv).copyBackForwardList().getSize());
        }

        // Only the current entry is attached to the container.
        webView.removeAllViews();
        webView.addView((View) getCurrentView());
    }
}
