// Stand-in for the Google Mobile Ads SDK (not served here): no instance is ever made, since no ad loads.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
