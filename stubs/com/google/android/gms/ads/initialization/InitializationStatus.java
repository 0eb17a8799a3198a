// Stand-in for the Google Mobile Ads SDK's InitializationStatus: an empty status (no adapters).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
