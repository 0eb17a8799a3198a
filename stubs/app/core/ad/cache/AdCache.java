// Stand-in for the ad library's cache of loaded ads; ads never fill, so it holds none.
package app.core.ad.cache;

import app.ads.core.BannerAd;

public class AdCache {
    public static BannerAd bannerAd;
}
