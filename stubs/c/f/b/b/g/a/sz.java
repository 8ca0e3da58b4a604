// Stand-in for the Google Mobile Ads SDK's shrunk wrapper of an AdListener (sz).
package c.f.b.b.g.a;

import com.google.android.gms.ads.AdListener;

public final class sz {
    public final AdListener a;

    public sz(AdListener a) {
        this.a = a;
    }
}
