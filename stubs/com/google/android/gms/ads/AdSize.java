// Stand-in for the Google Mobile Ads SDK's AdSize; j is the full-width smart banner.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize j = new AdSize(-1, -2);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
