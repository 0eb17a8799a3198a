/*
 * Caps this RelativeLayout's width at a maximum. Each constructor reads the platform maxWidth
 * attribute from XML into a public field. onMeasure then shrinks the width spec to that value
 * whenever the parent offers more room.
 */
package com.sysazo.browser.widget.undobar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A {@link android.widget.RelativeLayout} that is able to restrict its width to a maximum value. */
public class MaxWidthRelativeLayout extends RelativeLayout {
  /**
   * Zero when built from code only and -1 when the XML has no maxWidth; onMeasure applies no cap
   * in either case.
   */
  public int maxWidth;

  /**
   * Create a new MaxWidthRelativeLayout.
   *
   * @param context the context
   */
  public MaxWidthRelativeLayout(Context context) {
    super(context);
    loadAttributes(null);
  }

  public final void loadAttributes(AttributeSet attributeSet){
    // The one-argument constructor passes null, so nothing is read and maxWidth keeps its default
    // of zero.
    if (attributeSet != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
          new int[] {android.R.attr.maxWidth});
      // Index 0 is the only entry in the attribute array; -1 is returned when the attribute is
      // absent.
      maxWidth = typedArray.getDimensionPixelSize(0, -1);
      typedArray.recycle();
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Example: with maxWidth 400 and an offered size of 600, the spec becomes 400 with the
    // parent's mode; with an offered size of 300 the spec is left as is.
    if (maxWidth > 0 && maxWidth < width) {
      int mode = MeasureSpec.getMode(widthMeasureSpec);
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(attrs);
  }

  public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    loadAttributes(attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    loadAttributes(attrs);
  }
}
