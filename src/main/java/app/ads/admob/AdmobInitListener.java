/*
 * Receives the Mobile Ads SDK's initialization-complete callback and only writes a debug log line,
 * ignoring the reported status.
 */
package app.ads.admob;

import app.util.AppLogger;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdmobInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        AppLogger.logDebug("admob Ads init...");
    }
}
