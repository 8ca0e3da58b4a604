// Stand-in for the Google Mobile Ads SDK's shrunk client factory (k00): c() is the shared factory,
// a(...) starts a native ad loader builder.
package c.f.b.b.g.a;

import android.content.Context;

public final class k00 {
    private static final k00 instance = new k00();

    public static k00 c() {
        return instance;
    }

    public u00 a(Context context, String adUnitId, gd0 adapterCreator) {
        return new u00(context, adUnitId);
    }
}
