// Stand-in for the ad library's cached banner; none is ever loaded, so AdCache.bannerAd stays null.
package app.ads.core;

import android.widget.FrameLayout;

public class BannerAd {
    public void show(FrameLayout container) {
    }
}
