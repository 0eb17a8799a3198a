/*
 * Holds one native ad loader in a static field; destroying it frees the inner ad, drops its view
 * and listener references, and empties the holder.
 */
package app.ads;

public class NativeAdHolder {
    public static NativeAdLoader nativeAd;

    public static void destroyNativeAd() {
        if (NativeAdHolder.nativeAd != null) {
            if (NativeAdHolder.nativeAd.nativeAd != null) {
                NativeAdHolder.nativeAd.nativeAd.destroy();
                NativeAdHolder.nativeAd.nativeAd = null;
                NativeAdHolder.nativeAd.nativeAdView = null;
            }
            NativeAdHolder.nativeAd.adListener = null;
            NativeAdHolder.nativeAd = null;
        }
    }
}
