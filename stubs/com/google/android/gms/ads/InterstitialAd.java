// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load makes it ready at once; showing
// it closes it at once and fires the listener's open and close callbacks on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    public final Core a = new Core();
    public final Context context;
    public String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        a.listener = listener;
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public static final class Core {
        public AdListener listener;
        public boolean loaded;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public boolean a() {
            return loaded;
        }

        public void a(AdRequest.Params request) {
            loaded = true;
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            });
        }

        public void b() {
            if (!loaded) {
                return;
            }
            loaded = false;
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            });
        }
    }
}
