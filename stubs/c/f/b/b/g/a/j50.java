// Stand-in for the Google Mobile Ads SDK's shrunk wrapper of NativeAdOptions (j50).
package c.f.b.b.g.a;

import com.google.android.gms.ads.formats.NativeAdOptions;

public final class j50 {
    public final NativeAdOptions a;

    public j50(NativeAdOptions a) {
        this.a = a;
    }
}
