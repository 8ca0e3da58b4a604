// Stand-in for Firebase's shrunk FirebaseApp (c.f.c.b_2): a(context) sets up the one default app
// on this machine; nothing is asked of a server.
package c.f.c;

import android.content.Context;

public final class b_2 {
    private static b_2 defaultApp;

    public final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 a(Context context) {
        if (defaultApp == null) {
            defaultApp = new b_2(context.getApplicationContext());
        }
        return defaultApp;
    }
}
