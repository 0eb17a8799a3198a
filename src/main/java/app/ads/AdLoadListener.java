/*
 * On a load error, tears down the shared native ad held by NativeAdHolder.
 */
package app.ads;

public final class AdLoadListener implements NativeAdListener {
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onError() {
        NativeAdHolder.destroyNativeAd();
    }
}
