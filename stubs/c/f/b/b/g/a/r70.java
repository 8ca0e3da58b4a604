// Stand-in for the Google Mobile Ads SDK's shrunk UnifiedNativeAd implementation (r70): c is the
// ad's icon, whose drawable is b_4.
package c.f.b.b.g.a;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class r70 extends UnifiedNativeAd {
    public Icon c;

    public static final class Icon {
        public final Drawable b_4;

        public Icon(Drawable b_4) {
            this.b_4 = b_4;
        }
    }
}
