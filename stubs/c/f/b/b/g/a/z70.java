// Stand-in for the Google Mobile Ads SDK's shrunk wrapper of the native-ad-loaded listener (z70).
package c.f.b.b.g.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class z70 {
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener a;

    public z70(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener a) {
        this.a = a;
    }
}
