// Stand-in for the house-ad library's AdxBanner: an empty banner frame; like the other ad stand-ins it never fills.
package com.plus.adx;

import android.content.Context;
import android.widget.FrameLayout;

public class AdxBanner extends FrameLayout {
    public AdxBanner(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
