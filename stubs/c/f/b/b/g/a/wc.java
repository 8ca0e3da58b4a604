// Stand-in for the shrunk helper class wc: default preferences, a float preference, a view lookup
// and an empty-text check.
package c.f.b.b.g.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

public final class wc {
    public static SharedPreferences.Editor b_4;

    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static float a(Context context, String key, float defValue) {
        return a(context).getFloat(key, defValue);
    }

    public static View a(View view, int id) {
        return view.findViewById(id);
    }

    public static boolean a(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
