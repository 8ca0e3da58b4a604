/*
 * Base activity that sets up shared-preference storage for subclasses and checks or requests
 * permission to write external storage. Record lists are stored as Gson JSON strings under keys
 * the caller chooses, in the default shared preferences. onCreate assigns prefs, so it must have
 * run before loadList or saveList is called.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.model.Record;
import app.ads.PrefsStore;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StorageActivity extends AppCompatActivity {
    public Context appContext;
    public PrefsStore effectStore;
    public SharedPreferences prefs;

    /**
     * Returns null when key is absent, because Gson turns a null string into null; the TypeToken
     * keeps the Record element type, so the items come back as Record objects.
     */
    public ArrayList<Record> loadList(String key) {
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = this.prefs;
        Object result = null;
        String string = sharedPreferences.getString(key, null);
        Type type = new TypeToken<ArrayList<Record>>() {
        }.getType();
        result = gson.fromJson(string, type);
        return (ArrayList) result;
    }

    /**
     * Writes list under key, replacing any earlier value. A null list is written as JSON null
     * instead of removing the key.
     */
    public void saveList(ArrayList<Record> list, String key) {
        SharedPreferences.Editor edit = this.prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        edit.putString(key, json);
        // apply writes to disk in the background, but a loadList called right after already sees
        // the new value in memory.
        edit.apply();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // appContext is the activity itself, not the application context.
        this.appContext = this;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.effectStore = new PrefsStore(this.appContext);
    }

    public boolean hasStoragePermission() {
        // True only when WRITE_EXTERNAL_STORAGE is granted, checked against the application
        // context.
        return ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // 200 is the request code handed back to onRequestPermissionsResult for this request.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
    }
}
