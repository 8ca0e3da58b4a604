// Stand-in for the Google Mobile Ads SDK's AdRequest: the builder collects the test devices (a.d).
package com.google.android.gms.ads;

import java.util.HashSet;

public final class AdRequest {
    public final Params a;

    AdRequest(Params a) {
        this.a = a;
    }

    public static final class Params {
        public final HashSet<String> d = new HashSet<>();
    }

    public static final class Builder {
        public final Params a = new Params();

        public AdRequest build() {
            Params copy = new Params();
            copy.d.addAll(a.d);
            return new AdRequest(copy);
        }
    }
}
