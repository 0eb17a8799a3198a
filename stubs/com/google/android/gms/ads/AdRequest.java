// Stand-in for the Google Mobile Ads SDK's AdRequest: carries nothing, since no request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /** Stand-in for AdRequest.Builder; build() is how the app's helper makes a request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
