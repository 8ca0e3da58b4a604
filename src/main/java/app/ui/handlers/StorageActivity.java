package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import b.a.k.i;

import c.f.b.b.g.a.wc;
import c.f.d.d0.a_2;
import c.f.d.e0.d_2;
import c.f.d.j;
import app.model.Record;
import app.ads.PrefsStore;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps lists as JSON strings in the default shared preferences. prefs, appContext and effectStore
 * are set only in onCreate, so none of the helpers may run before it.
 */
public class StorageActivity extends i {
    public Context appContext;
    public PrefsStore effectStore;
    public SharedPreferences prefs;

    /**
     * Returns the list stored under key, or null when the key is absent or its stored text is an
     * empty document.
     */
    public ArrayList<Record> loadList(String key) {
        j gson = new j();
        SharedPreferences sharedPreferences = this.prefs;
        Object result = null;
        String string = sharedPreferences.getString(key, null);
        Type type = new a_2<ArrayList<Record>>() {
        }.b;
        if (string != null) {
            StringReader stringReader = new StringReader(string);
            c.f.d.e0.a_2 jsonReader = new c.f.d.e0.a_2(stringReader);
            // The reader's c_4 is copied from gson.j and saved in lenient, then forced to true for
            // the read; the finally block restores the saved value.
            jsonReader.c_4 = gson.j;
            boolean lenient = jsonReader.j();
            boolean isEmpty = true;
            jsonReader.c_4 = true;
            try {
                // The first t() call separates an empty document from a truncated one, because
                // isEmpty turns false only after it returns.
                jsonReader.t();
                isEmpty = false;
                result = gson.a(new a_2(type)).a(jsonReader);
            } catch (EOFException e) {
                // An empty document yields null; a truncated one is an error
                if (!isEmpty) {
                    throw new c.f.d.w(e);
                }
            } catch (IllegalStateException e) {
                throw new c.f.d.w(e);
            } catch (IOException e) {
                throw new c.f.d.w(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                jsonReader.c_4 = lenient;
            }
            // The trailing check runs only when a value was read; anything after it other than
            // END_DOCUMENT throws.
            if (result != null) {
                try {
                    if (jsonReader.t() != c.f.d.e0.b_2.END_DOCUMENT) {
                        throw new c.f.d.p("JSON document was not fully consumed.");
                    }
                } catch (d_2 e) {
                    throw new c.f.d.w(e);
                } catch (IOException e) {
                    throw new c.f.d.p(e);
                }
            }
        }
        return (ArrayList) result;
    }

    /**
     * Writes list under key, replacing any earlier value. A null list is written as c.f.d.q.a
     * instead of removing the key.
     */
    public void saveList(ArrayList<Record> list, String key) {
        SharedPreferences.Editor edit = this.prefs.edit();
        j gson = new j();
        String json;
        if (list == null) {
            c.f.d.q nullValue = c.f.d.q.a;
            StringWriter stringWriter = new StringWriter();
            try {
                gson.a(nullValue, gson.a(wc.a(stringWriter)));
            } catch (IOException e) {
                throw new c.f.d.p(e);
            }
            json = stringWriter.toString();
        } else {
            Class<?> listClass = list.getClass();
            StringWriter stringWriter = new StringWriter();
            try {
                gson.a(list, listClass, gson.a(wc.a(stringWriter)));
            } catch (IOException e) {
                throw new c.f.d.p(e);
            }
            json = stringWriter.toString();
        }
        edit.putString(key, json);
        // apply() returns before the value reaches disk; reads through the same prefs see it at
        // once.
        edit.apply();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // appContext must be set before PrefsStore is built from it.
        this.appContext = this;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.effectStore = new PrefsStore(this.appContext);
    }

    public boolean hasStoragePermission() {
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        return b.g.e.a_2.a(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    public void requestStoragePermission() {
        // 200 is the request code that the permission result must be matched against.
        b.g.d.a_2.a(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
    }
}
