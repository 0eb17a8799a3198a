/*
 * Callbacks telling the caller that a native ad loaded or failed to load.
 */
package app.ads;

public interface NativeAdListener {
    void onAdLoaded();

    void onError();
}
