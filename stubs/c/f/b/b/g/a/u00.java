// Stand-in for the Google Mobile Ads SDK's shrunk native ad loader builder (u00): it keeps the
// listeners and options that the AdLoader stand-in reads.
package c.f.b.b.g.a;

import android.content.Context;
import android.os.RemoteException;

public final class u00 {
    public final Context context;
    public final String adUnitId;
    public z70 nativeAdListener;
    public sz adListener;
    public j50 options;

    public u00(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void a(z70 listener) throws RemoteException {
        nativeAdListener = listener;
    }

    public void a(sz listener) throws RemoteException {
        adListener = listener;
    }

    public void a(j50 options) throws RemoteException {
        this.options = options;
    }

    public u00 B0() throws RemoteException {
        return this;
    }
}
