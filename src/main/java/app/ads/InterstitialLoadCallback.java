package app.ads;

import app.util.AppLogger;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in InterstitialHolder; a failed load keeps none.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Replaces any interstitial held before.
        InterstitialHolder.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Only logs; the holder keeps whatever ad it already had.
        AppLogger.logDebug("interstitial load failed: " + loadAdError.getMessage());
    }
}
