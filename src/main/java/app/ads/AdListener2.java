package app.ads;

/**
 * Callback for an ad load, telling success apart from failure.
 */
public interface AdListener2 {
    void onAdLoaded();

    void onError();
}
