// Stand-in for the Google Mobile Ads SDK's shrunk ad listener (a_2): a() runs when the ad closes.
package c.f.b.b.a;

import com.google.android.gms.ads.AdListener;

public abstract class a_2 extends AdListener {

    public abstract void a();

    @Override
    public void onAdClosed() {
        a();
    }
}
