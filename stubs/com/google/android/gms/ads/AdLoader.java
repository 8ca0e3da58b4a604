// Stand-in for the Google Mobile Ads SDK's native AdLoader: no native ad is served here, so a load
// reports "no fill" to the ad listener the builder holds and delivers no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.f.b.b.g.a.u00;

public class AdLoader {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Context context;
    public final u00 loader;

    public AdLoader(Context context, u00 loader) {
        this.context = context;
        this.loader = loader;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loader.adListener != null) {
                loader.adListener.a.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
