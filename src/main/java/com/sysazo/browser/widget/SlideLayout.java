/*
 * Hosts content with two edge indicator views and turns a horizontal swipe that starts near the
 * left or right edge into a back or forward page event. onFinishInflate adds the indicators from
 * layout_slide and caches their layout params, and resetPositions parks both at a margin of minus
 * skiddingWidth. dispatchTouchEvent resets them on down, decides on the first move past the touch
 * slop whether the gesture slides, then drags one indicator in by its margin while cancelling the
 * touch for the children. On release it either fades both indicators and posts EVT_PAGE_GO_BACK or
 * EVT_PAGE_GO_FORWARD, or animates the margins back; canGoBack, canGoForward and the two switches
 * gate all of this.
 */
package com.sysazo.browser.widget;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.remoteconfig.AppSettings;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;

import tik.tiktok.video.downloader.no.watermark.R;

public class SlideLayout extends FrameLayout {
    /**
     * Slop is taken from the application context when the field is initialised, so it does not
     * depend on this view's own context.
     */
    public final int touchSlop = ViewConfiguration.get(AppApplication.getAppContext()).getScaledTouchSlop();

    public float currentX = -1, downX = 0f;
    public float currentY = -1, downY = 0f;

    public boolean sliding;
    public boolean gestureStarted;
    /**
     * These two flags record which indicator actually moved during the gesture; each locks the
     * other side out and gates the event posted on release.
     */
    public boolean rightOffsetApplied;
    public boolean leftOffsetApplied;
    /**
     * Set once, when a slide begins, from the edge the touch started on and whether that direction
     * is allowed.
     */
    public boolean leftDragging;
    public boolean rightDragging;
    public boolean canGoBack;
    public boolean canGoForward;
    public boolean globalSwitchOn = true;
    public boolean touchOnLeftEdge = false;
    public boolean touchOnRightEdge = false;
    public boolean gestureEnabled = true;

    /**
     * Indicator travel in pixels; a parked indicator sits at a margin of minus this value.
     */
    public int skiddingWidth;

    public View startView, endView;

    public FrameLayout.LayoutParams startLayoutParams, endLayoutParams;

    public SlideLayout(Context context) {
        this(context, null, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGlobalSwitch(AppSettings.isSlideEnabled());
    }

    /**
     * Runs on every down and on every event while sliding is switched off; it restores full alpha
     * left by the fade animation and parks both indicators, touching layout params only when a
     * margin differs.
     */
    public final void resetPositions(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        sliding = false;
        gestureStarted = true;
        leftDragging = false;
        rightDragging = false;
        startView.setAlpha(1);
        endView.setAlpha(1);
        if (startLayoutParams.getMarginStart() != -skiddingWidth) {
            startLayoutParams.setMarginStart(-skiddingWidth);
            startView.setLayoutParams(startLayoutParams);
        }
        if (endLayoutParams.getMarginEnd() != -skiddingWidth) {
            endLayoutParams.setMarginEnd(-skiddingWidth);
            endView.setLayoutParams(endLayoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // With gestures disabled, events pass straight through and the indicator state is left
        // untouched.
        if (!gestureEnabled) return super.dispatchTouchEvent(event);
        if (!isEnabled() || !globalSwitchOn) {
            resetPositions(event);
            return super.dispatchTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                leftOffsetApplied = false;
                rightOffsetApplied = false;
                touchOnLeftEdge = false;
                touchOnRightEdge = false;
                // Only gestures starting near either edge may slide
                if (event.getX() < (getWidth() / 20)) {
                    touchOnLeftEdge = true;
                }
                // Edges are a twentieth of the width by integer division; at width 1080 a left
                // touch needs x below 54 and a right touch x above 1026.
                if (event.getX() > (getWidth() - (getWidth() / 20))) {
                    touchOnRightEdge = true;
                }
                resetPositions(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();
                currentY = event.getY();
                // The horizontal distance is halved, so it must cover twice the slop and beat the
                // vertical distance at half weight; a 100 px sideways drag counts as 50.
                float deltaX = Math.abs(currentX - downX) / 2;
                float deltaY = Math.abs(currentY - downY);
                if (gestureStarted && (deltaX < touchSlop && deltaY < touchSlop)) {
                    break;
                }

                // The slide decision is made only while gestureStarted is true, and the drag
                // direction must match an allowed page move: right for back, left for forward.
                if (gestureStarted
                        && deltaX > deltaY
                        && ((currentX - downX > 0 && isCanGoBack()) || (currentX - downX < 0 && isCanGoForward()))
                ) {
                    if (touchOnLeftEdge) {
                        leftDragging = isCanGoBack();
                    } else if (touchOnRightEdge) {
                        rightDragging = isCanGoForward();
                    } else {
                        // A touch that started away from both edges leaves gestureStarted set and
                        // sliding false, so later moves are checked again.
                        break;
                    }
                    sliding = true;
                    // Children receive a cancel once when the slide begins so they drop whatever
                    // they were doing with this touch.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                }
                // From here on no new slide can start in this gesture.
                gestureStarted = false;

                if (sliding) {
                    // With skiddingWidth 120 and deltaX 50 the start margin becomes -70; deltaX is
                    // capped at 120 (fully shown), and values under 10 keep the indicator parked.
                    if (deltaX > skiddingWidth) {
                        deltaX = skiddingWidth;
                    }
                    if (deltaX < 10) {
                        deltaX = 0;
                    }

                    // Dragging right parks the end indicator and moves the start one, unless the
                    // end side already moved in this gesture.
                    if (currentX - downX > 0) {
                        if (endLayoutParams.getMarginEnd() != -skiddingWidth) {
                            endLayoutParams.setMarginEnd(-skiddingWidth);
                            endView.setLayoutParams(endLayoutParams);
                        }
                        if (leftDragging && !rightOffsetApplied) {
                            leftOffsetApplied = true;
                            startLayoutParams.setMarginStart((int) (deltaX - skiddingWidth));
                            startView.setLayoutParams(startLayoutParams);
                        }
                    } else {
                        if (startLayoutParams.getMarginStart() != -skiddingWidth) {
                            startLayoutParams.setMarginStart(-skiddingWidth);
                            startView.setLayoutParams(startLayoutParams);
                        }
                        if (rightDragging && !leftOffsetApplied) {
                            rightOffsetApplied = true;
                            endLayoutParams.setMarginEnd((int) (deltaX - skiddingWidth));
                            endView.setLayoutParams(endLayoutParams);
                        }
                    }
                    // Every sliding move reaches the children only as a cancel and is consumed
                    // here.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                currentX = event.getX();
                currentY = event.getY();
                float deltaX = Math.abs(currentX - downX);
                // A gesture that never passed the slop ends through the normal dispatch below.
                if (gestureStarted) break;
                if (sliding) {
                    // This threshold uses the raw distance, not the halved one, so with
                    // skiddingWidth 120 a 150 px drag triggers the page event while the indicator
                    // showed only 75 px.
                    if (deltaX >= skiddingWidth) {
                        // Fades both indicators from 1 to 0 over 250ms. The back or forward event is
                        // posted only if that side's indicator actually moved.
                        ValueAnimator animator = ObjectAnimator.ofObject(new ResponseEvaluator(), 1, 0);
                        animator.setDuration(250);
                        animator.start();
                        if (currentX - downX > 0) {
                            if (leftOffsetApplied) {
                                EventUtil.post(EEventConstants.EVT_PAGE_GO_BACK);
                            }
                        } else {
                            if (rightOffsetApplied) {
                                EventUtil.post(EEventConstants.EVT_PAGE_GO_FORWARD);
                            }
                        }
                    } else {
                        // Animates both margins from their release values back to minus
                        // skiddingWidth, via CancelEvaluator.
                        ValueAnimator animator = ObjectAnimator.ofObject(
                                new CancelEvaluator(),
                                startLayoutParams.getMarginStart(),
                                endLayoutParams.getMarginEnd());
                        animator.setDuration(250);
                        animator.start();
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public boolean isCanGoForward() {
        return canGoForward;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Adds the indicators after the XML children, so in this FrameLayout they draw on top;
        // touch handling dereferences the cached views and params, so it relies on this having
        // run.
        inflate(getContext(), R.layout.layout_slide, this);
        skiddingWidth = getResources().getDimensionPixelOffset(R.dimen.main_skidding_width);
        startView = findViewById(R.id.iv_start);
        endView = findViewById(R.id.iv_end);
        startLayoutParams = (LayoutParams) startView.getLayoutParams();
        endLayoutParams = (LayoutParams) endView.getLayoutParams();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !globalSwitchOn) {
            // Returns the sliding flag instead of the default interception.
            return sliding;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Driven with the ints 1 and 0, so both alphas follow 1 - v; the returned value is unused and
     * the side effect is the point.
     */
    public class ResponseEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float v, Object x, Object y) {
            int xStart = (int) x;
            int xEnd = (int) y;
            startView.setAlpha(v * (xEnd - xStart) + xStart);
            endView.setAlpha(v * (xEnd - xStart) + xStart);
            return y;
        }
    }

    /**
     * x and y are the start and end margins at release; each moves linearly toward minus
     * skiddingWidth, and a side already parked is skipped. With skiddingWidth 100 and a start
     * margin of -40, v = 0.5 gives -70.
     */
    public class CancelEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float v, Object x, Object y) {
            int xStart = (int) x;
            int xEnd = (int) y;
            if (xStart != -skiddingWidth) {
                startLayoutParams.setMarginStart((int) ((-skiddingWidth - xStart) * v + xStart));
                startView.setLayoutParams(startLayoutParams);
            }
            if (xEnd != -skiddingWidth) {
                endLayoutParams.setMarginEnd((int) ((-skiddingWidth - xEnd) * v + xEnd));
                endView.setLayoutParams(endLayoutParams);
            }
            return y;
        }
    }

    /**
     * Checked at the slide decision and again when choosing which side drags.
     */
    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void setCanGoForward(boolean canForward) {
        this.canGoForward = canForward;
    }

    public void setGlobalSwitch(boolean enable) {
        globalSwitchOn = enable;
    }

    public void setGestureEnable(boolean setEnable) {
        gestureEnabled = setEnable;
    }
}
