// Stand-in for the ad-media library's AdContainerView: a plain FrameLayout that holds a native ad.
package com.plus.admedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdContainerView extends FrameLayout {
    public AdContainerView(Context context) {
        super(context);
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad ever shows here, so there is no tap to hold back. */
    public void blockTouchesBriefly() {
    }
}
