package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.prefs.ApiPrefs;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one native ad and shows it in container. The result comes later, so the caller sets
 * container and adListener after load() returns.
 */
public class AdLoader {
    /**
     * If this is set only after the ad has arrived, adView is not added here and the caller must
     * add it.
     */
    public FrameLayout container;
    public NativeAd nativeAd;
    public View adView;
    public NativeAdListener adListener;

    public void load(String adUnitId) {
        // Uses the context kept in ApiPrefs, not the container's.
        final Context context = ApiPrefs.getInstance().context;
        // Fully qualified because this class is also named AdLoader.
        new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                        NativeAdView view = new NativeAdView(context);
                        view.setNativeAd(ad);
                        adView = view;
                        if (container != null) {
                            // Clears the container first so it holds only this ad's view.
                            container.removeAllViews();
                            container.addView(adView);
                        }
                        // adListener is read when the callback runs, so setting it after load()
                        // works as long as that happens before the ad arrives.
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (adListener != null) {
                            adListener.onError();
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
