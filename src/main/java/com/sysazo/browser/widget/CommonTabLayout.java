/*
 * A horizontally scrolling row of text tabs bound to a ViewPager. setTabTitles builds one TextView
 * per title in a centred LinearLayout, and clicking a tab moves the pager. setViewPager registers
 * a page listener: scrolling calls updateIndicator, which works out indicator bounds between
 * neighbouring tabs, scrolls the strip and invalidates so onDraw paints the bar, and page
 * selection recolours the texts through highlightTab. The recolouring setters read viewPager and
 * tabContainer, so setTabTitles and setViewPager must come first.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.ResourceUtil;

import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class CommonTabLayout extends HorizontalScrollView {
    public final Paint indicatorPaint = new Paint();
    public ViewPager viewPager;
    /**
     * Horizontal pixel padding on each side of a tab. The indicator is inset by it at both ends.
     */
    public int tabPadding = 40;
    public int textSize = 14;
    /**
     * Indicator thickness in pixels, used only when onDraw first places the bar.
     */
    public int indicatorHeight = 5;
    /**
     * Indicator bounds in the strip's content coordinates. updateIndicator writes them and onDraw
     * reads them.
     */
    public int indicatorLeft;
    /**
     * Zero means not yet placed. onDraw then sets it once from measuredHeight.
     */
    public int indicatorTop;
    public int indicatorRight;
    public int indicatorBottom;
    public int selectColor = Color.BLACK;
    public int defaultColor = 0xff999999;
    /**
     * Sizes taken straight from the incoming MeasureSpecs, not from the final measured size.
     */
    public int measuredHeight;
    public int measuredWidth;
    public List<String> tabTitles;
    public LinearLayout tabContainer;
    public boolean boldTitle=false;

    public CommonTabLayout(Context context) {
        super(context);
        initDefaults();
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked once: with a height of 120 and an indicatorHeight of 5, top becomes 90 and bottom
        // 95. After that top is nonzero, so later height or setIndexHeight changes do not move the
        // bar.
        if (indicatorTop == 0) {
            indicatorTop = measuredHeight * 3 / 4;
            indicatorBottom = indicatorTop + indicatorHeight;
        }
        indicatorPaint.setColor(selectColor);
        Rect rect = new Rect(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
        canvas.drawRect(rect, indicatorPaint);
        canvas.save();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an AT_MOST spec this is the space on offer, which updateIndicator uses as the
        // visible width when centring.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setBoldTitle(boolean boldTitle) {
        this.boldTitle = boldTitle;
        highlightTab(viewPager.getCurrentItem());
        invalidate();
    }

    public void setCurrentIndex(final int index) {
        if (tabContainer != null && index < tabContainer.getChildCount()) {
            // Posted so that it runs after layout, when tab positions and measured widths are
            // known. Called straight after setTabTitles, they would still read zero. Indexes at or
            // past the tab count are ignored.
            post(new Runnable() {
                @Override
                public void run() {
                    updateIndicator(CommonTabLayout.this, index, 0);
                }
            });
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        highlightTab(viewPager.getCurrentItem());
        invalidate();
    }

    public void setIndexHeight(int indexHeight) {
        this.indicatorHeight = indexHeight;
    }

    public void setPadding(int padding) {
        tabPadding = padding;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        highlightTab(viewPager.getCurrentItem());
        invalidate();
    }

    public void setTabTitles(List<String> titles) {
        tabTitles = titles;
        // A HorizontalScrollView holds one child, so any earlier container and its tabs are
        // dropped first.
        removeAllViews();
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(tabContainer, containerParams);
        for (int i = 0; i < tabTitles.size(); i++) {
            final int tabIndex = i;
            TextView tabView = new TextView(getContext());
            tabView.getPaint().setFakeBoldText(boldTitle);
            // tabPadding and textSize are read here, so setPadding and setTextSize only affect
            // tabs built after they are called.
            tabView.setPadding(tabPadding, 0, tabPadding, 0);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tabView.getPaint().setFakeBoldText(true);
            // The first tab starts in the selected colour, matching setCurrentIndex(0) below.
            if (i == 0) {
                tabView.setTextColor(selectColor);
            } else {
                tabView.setTextColor(defaultColor);
            }
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(tabTitles.get(i));
            tabContainer.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each listener captures its own tabIndex. Clicks do nothing until setViewPager has
            // been called.
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(tabIndex, true);
                    }
                }
            });
        }
        indicatorPaint.setColor(selectColor);
        indicatorPaint.setAntiAlias(true);
        setCurrentIndex(0);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called over and over during a drag, so the bar slides smoothly between tabs.
                updateIndicator(CommonTabLayout.this, position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Text colours change only when a page is selected, not while dragging.
                selectPage(CommonTabLayout.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void initDefaults() {
        // Runs from both constructors and replaces the field initialisers with resource values,
        // before any attribute or setter can change them.
        tabPadding = getResources().getDimensionPixelSize(R.dimen.header_input_padding);
        textSize = getResources().getDimensionPixelSize(R.dimen.dp_16);
        selectColor = ResourceUtil.getColor(R.color.home_color_black_1);
        defaultColor = ResourceUtil.getColor(R.color.home_color_black_6);
    }

    public final void highlightTab(int position) {
        // A position at or past the child count leaves every colour as it was. The casts rely on
        // the container holding only the TextViews from setTabTitles.
        if (tabContainer.getChildCount() > position && tabContainer.getChildAt(position) instanceof TextView) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                if (i == position) {
                    ((TextView) tabContainer.getChildAt(i)).setTextColor(selectColor);
                } else {
                    ((TextView) tabContainer.getChildAt(i)).setTextColor(defaultColor);
                }
            }
        }
    }

    public static void selectPage(CommonTabLayout view, int position) {
        view.highlightTab(position);
    }

    // Moves the indicator between the current and next tab and scrolls it to the centre.
    public static void updateIndicator(CommonTabLayout layout, int position, float offset) {
        // position must be a valid child index; the pager and setCurrentIndex supply indexes that
        // stay in range for the built tabs.
        View currentTab = layout.tabContainer.getChildAt(position);
        View nextTab = null;
        // Tabs sit side by side, so moving by offset times the current width reaches the next
        // tab's x when offset is 1.
        float left = currentTab.getX() + currentTab.getMeasuredWidth() * offset;
        layout.indicatorLeft = (int) (left) + layout.tabPadding;
        // The width is blended from the current tab to the next. Example: x 100, width 200, next
        // width 300, padding 40, offset 0.5 gives left 240 and right 240 + 200 + 50 - 80 = 410.
        if (position + 1 < layout.tabContainer.getChildCount()) {
            nextTab = layout.tabContainer.getChildAt(position + 1);
            layout.indicatorRight = (int) (layout.indicatorLeft + currentTab.getMeasuredWidth() + (nextTab.getMeasuredWidth() - currentTab.getMeasuredWidth()) * offset) - layout.tabPadding * 2;
        } else {
            layout.indicatorRight = layout.indicatorLeft + currentTab.getMeasuredWidth() - layout.tabPadding * 2;
        }
        // Centres the bar in the visible width. Continuing the example with a width of 1000: 240 -
        // (1000 - 170) / 2 = -175, and HorizontalScrollView clamps this, so the strip stays at its
        // start.
        int x = layout.indicatorLeft - (layout.measuredWidth - (layout.indicatorRight - layout.indicatorLeft)) / 2;
        layout.smoothScrollTo(x, 0);
        layout.invalidate();
    }

}
