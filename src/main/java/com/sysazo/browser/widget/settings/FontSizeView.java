/*
 * Draws a horizontal step slider for choosing a font size and reports the chosen step through
 * OnChangeCallbackListener. The constructor reads XML attributes and builds the paints.
 * onSizeChanged then lays out stepCount + 1 evenly spaced points and puts the thumb on
 * defaultPosition. onDraw paints labels, the track, ticks and the thumb from those points, and
 * onTouchEvent moves the thumb with the finger and, on release, snaps it to a nearby point and
 * notifies the listener. onDraw depends on the points list, which only onSizeChanged fills.
 */
package com.sysazo.browser.widget.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.ResourceUtil;
import app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * @description 字体大小滑动view
 */
public class FontSizeView extends View {

    public final int darkColor = Color.rgb(0x21, 0x21, 0x21);
    public int viewHeight;
    public int viewWidth;
    /**
     * Index into points where the thumb starts; it is copied into thumbX only in onSizeChanged.
     */
    public int defaultPosition = 2;

    /**
     * Number of gaps between points, so the slider has stepCount + 1 positions, indices 0 to
     * stepCount.
     */
    public int stepCount = 6;
    public int selectorTextColor = getResources().getColor(R.color.fontsize_selector_text_color);
    public int selectedTextSize = 18;
    public int normalTextSize = 14;
    public int largeTextSize = 26;
    public int lineColor = getResources().getColor(R.color.fontsize_line_color);
    public int thumbColor = Color.WHITE;
    public float centerY;
    /**
     * Horizontal centre of the thumb in view pixels, written by touch events, by onSizeChanged and
     * by the clamping in onDraw.
     */
    public float thumbX = 0;
    public int thumbRadius;

    public Paint smallTextPaint;
    public Paint normalTextPaint;
    public Paint largeTextPaint;
    public Paint linePaint;
    public Paint thumbPaint;

    public float smallTextWidth, largeTextWidth, normalTextWidth;
    public int selectedIndex;

    public int strokeWidth;
    /**
     * One point per selectable step, rebuilt on every size change; an index into this list is the
     * value passed to the listener.
     */
    public final List<Point> points = new ArrayList<>();
    public int stepWidth;
    public OnChangeCallbackListener changeCallbackListener;
    public final String normalSizeText = ResourceUtil.getString(R.string.settings_font_normal_size);

    public int defaultStrokeWidth = ScreenUtil.dpToPx(1f);
    public int defaultThumbRadius = ScreenUtil.dpToPx(34f);

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = ScreenUtil.dpToPx(1f);
        thumbRadius = defaultThumbRadius;
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.FontSizeView);
        // Only attributes actually present in the XML are visited, so an omitted attribute keeps
        // the field's initial value rather than the getter's fallback.
        for (int i = 0, count = tp.getIndexCount(); i < count; i++) {
            int attr = tp.getIndex(i);
            if (attr == R.styleable.FontSizeView_fsv_lineColor) {
                lineColor = tp.getColor(attr, darkColor);
            } else if (attr == R.styleable.FontSizeView_fsv_circleColor) {
                thumbColor = tp.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.FontSizeView_fsv_lineWidth) {
                strokeWidth = tp.getDimensionPixelSize(attr, defaultStrokeWidth);
            } else if (attr == R.styleable.FontSizeView_fsv_circleRadius) {
                thumbRadius = tp.getDimensionPixelSize(attr, defaultThumbRadius);
            } else if (attr == R.styleable.FontSizeView_fsv_stepCount) {
                stepCount = tp.getInteger(attr, 5);
            } else if (attr == R.styleable.FontSizeView_fsv_selectorTextColor) {
                selectorTextColor = tp.getColor(attr, selectorTextColor);
            } else if (attr == R.styleable.FontSizeView_fsv_selectedTextSize) {
                selectedTextSize = tp.getInteger(attr, selectedTextSize);
            } else if (attr == R.styleable.FontSizeView_fsv_normalTextSize) {
                normalTextSize = tp.getInteger(attr, normalTextSize);
            } else if (attr == R.styleable.FontSizeView_fsv_bigTextSize) {
                largeTextSize = tp.getInteger(attr, largeTextSize);
            } else if (attr == R.styleable.FontSizeView_fsv_defaultPosition) {
                defaultPosition = tp.getInteger(attr, defaultPosition);
            }
        }
        tp.recycle();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setColor(selectorTextColor);
        smallTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        smallTextPaint.setTextSize(ScreenUtil.dpToPx(14f));
        // Widths are measured once here so onDraw can centre each label over its point by
        // subtracting half the width.
        smallTextWidth = smallTextPaint.measureText("A");

        largeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        largeTextPaint.setColor(selectorTextColor);
        largeTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        largeTextPaint.setTextSize(ScreenUtil.dpToPx(largeTextSize));
        largeTextWidth = largeTextPaint.measureText("A");

        normalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalTextPaint.setColor(selectorTextColor);
        normalTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        normalTextPaint.setTextSize(ScreenUtil.dpToPx(14f));
        normalTextWidth = normalTextPaint.measureText(normalSizeText);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        // A software layer is used so the shadow set on the thumb paint is rendered for the drawn
        // circle, which is not text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        thumbPaint.setShadowLayer(2, 0, 0, darkColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dpToPx = ScreenUtil.dpToPx(8f);
        // Labels go over the first point, the point at index 2 and the last point, so drawing
        // needs at least three points (stepCount of 2 or more) and needs onSizeChanged to have
        // run.
        canvas.drawText("A", points.get(0).x - smallTextWidth / 2, viewHeight / 2 - (50 + dpToPx), smallTextPaint);
        dpToPx = ScreenUtil.dpToPx(8f);
        canvas.drawText(normalSizeText, points.get(2).x - normalTextWidth / 2, viewHeight / 2 - (50 + dpToPx), normalTextPaint);
        dpToPx = ScreenUtil.dpToPx(7f);
        canvas.drawText("A", points.get(points.size() - 1).x - largeTextWidth / 2, viewHeight / 2 - (43 + dpToPx - 1), largeTextPaint);
        // The track runs from the first to the last point just below the vertical centre, and each
        // point gets a short vertical tick above it.
        canvas.drawLine(points.get(0).x, viewHeight / 2 + 13, points.get(points.size() - 1).x + 1, viewHeight / 2 + 14, linePaint);
        for (Point point : points) {
            canvas.drawLine(point.x + 1, viewHeight / 2 + 3, point.x + 1, viewHeight / 2 + 13, linePaint);
        }
        // Keep the thumb fully inside the view
        if (thumbX < thumbRadius) {
            // The clamp writes back to thumbX, so a drag past either end leaves the stored
            // position at thumbRadius or at viewWidth - thumbRadius.
            thumbX = thumbRadius;
        }
        if (thumbX > viewWidth - thumbRadius) {
            thumbX = viewWidth - thumbRadius;
        }
        canvas.drawCircle(thumbX + 1, centerY + 14, thumbRadius, thumbPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerY = viewHeight / 2;
        // Example: w = 1080, thumbRadius = 100 and stepCount = 6 give stepWidth = 880 / 6 = 146
        // after integer division, so the points sit at x = 100, 246, 392, 538, 684, 830 and 976,
        // and the remainder is left as spare space on the right.
        stepWidth = (w - 2 * thumbRadius) / stepCount;
        points.clear();
        for (int i = 0; i <= stepCount; i++) {
            points.add(new Point(thumbRadius + stepWidth * i, viewHeight / 2));
        }
        // defaultPosition must lie between 0 and stepCount here, or get throws.
        thumbX = points.get(defaultPosition).x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action first records the finger's x, so the thumb follows the finger unsnapped
        // until release; other actions, such as cancel, only record it.
        thumbX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Snap to the nearest step; keep the previous index when none is close enough
                float upX = thumbX;
                Point suitePoint = null;
                int selectedIndex = this.selectedIndex;
                for (int i = 0; i < points.size(); i++) {
                    Point point = points.get(i);
                    // With stepWidth 146 the threshold is 73. A release at x = 300 is 54 from 246
                    // and selects index 1. A release at x = 319 is exactly 73 from both 246 and
                    // 392, so it matches neither and thumbX stays at 319.
                    if (Math.abs(point.x - upX) < stepWidth / 2) {
                        suitePoint = point;
                        selectedIndex = i;
                        break;
                    }
                }
                this.selectedIndex = selectedIndex;
                if (suitePoint != null) {
                    thumbX = points.get(selectedIndex).x;
                    invalidate();
                }
                // The listener is called on every release, with the previous index when no point
                // was close enough.
                if (changeCallbackListener != null) {
                    changeCallbackListener.onChangeListener(selectedIndex);
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, which is what lets the view receive MOVE and UP after
        // DOWN.
        return true;
    }

    public void setChangeCallbackListener(OnChangeCallbackListener changeCallbackListener) {
        this.changeCallbackListener = changeCallbackListener;
    }

    public void setDefaultPosition(int position) {
        // Values above stepCount are lowered to stepCount, and negative values pass through
        // unchanged. thumbX is not moved here, so a call made after layout changes the reported
        // index and redraws with the thumb where it was.
        this.defaultPosition = position > stepCount ? stepCount : position;
        if (changeCallbackListener != null) {
            changeCallbackListener.onChangeListener(defaultPosition);
        }
        invalidate();
    }

    public interface OnChangeCallbackListener {
        void onChangeListener(int position);
    }
}
