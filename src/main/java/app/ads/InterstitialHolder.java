package app.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The interstitial loaded for the download page, shown after a successful download.
 */
public class InterstitialHolder {
    /**
     * Null until a load succeeds. A failed load leaves the earlier value in place.
     */
    public static InterstitialAd interstitialAd;
}
