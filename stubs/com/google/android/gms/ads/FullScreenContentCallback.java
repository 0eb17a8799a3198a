// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: callbacks of a full-screen ad
// (never called here, since no stand-in ad ever loads).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
