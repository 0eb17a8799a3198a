// Stand-in for the ad library's native ad loader: every load answers "no fill", later, on the main thread.
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.plus.admedia.AdContainerView;

public class NativeAdLoader {
    public NativeAdListener adListener;
    public AdContainerView container;
    public NativeAd nativeAd;
    public View nativeAdView;

    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError();
                }
            }
        });
    }

    public void attachToContainer(AdContainerView container) {
        this.container = container;
    }
}
