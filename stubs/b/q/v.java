// Stand-in for the Google Mobile Ads SDK's shrunk checks and logging (b.q.v).
package b.q;

import android.util.Log;

public final class v {
    private static final String TAG = "Ads";

    public static Object a(Object reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void b(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void c(String message, Throwable t) {
        Log.w(TAG, message, t);
    }
}
