/*
 * Wraps the private SharedPreferences file named after the app's package. It is opened once in the
 * constructor and exposed for direct reads and writes.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

}
