/*
 * Shows the splash screen and, once the storage permission is held, fetches a Firebase instance
 * token on the first run and passes it to sendTokenToServer. sendTokenToServer either posts that
 * token with the device's Android ID through a Volley request or falls back to the more-apps JSON
 * saved by AppUtils. parseMoreAppsJson turns the JSON into Record entries in the shared
 * MyApplication.moreAppList and saves the list under the key moreAppList for later screens.
 * fetchFcmTokenAndNavigate also schedules a two-second jump to HomeActivity, so the token callback
 * and the server reply can arrive after navigation has been queued.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import app.ui.handlers.SplashRequest;
import app.ui.handlers.SplashResponseListener;
import app.ui.handlers.SplashErrorListener;
import app.ui.handlers.StorageActivity;
import app.model.Record;
import app.ads.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends StorageActivity {

    public String logTag = SplashActivity.class.getSimpleName();
    public TextView versionNameText;
    public Context context;
    /**
     * androidId is read in onCreate and sent as the key in the server request; firebaseToken is
     * set only when the Firebase instance-ID task succeeds.
     */
    public String androidId, firebaseToken;

    /**
     * Static accessor that gives callers holding only the activity reference its log tag.
     */
    public static String getLogTag(SplashActivity activity) {
        return activity.logTag;
    }

    /**
     * Routes a raw more-apps response body into parseMoreAppsJson on the given activity.
     */
    public static void handleMoreAppsResponse(SplashActivity activity, String res) {
        activity.parseMoreAppsJson(res);
    }

    /**
     * Chooses between refreshing the more-apps list from the server and reusing the cached JSON,
     * and posts token with androidId only when a refresh is due and a network is found. An empty
     * stored date or one that fails to parse forces a refresh.
     */
    @SuppressLint({"ApplySharedPref", "SimpleDateFormat"})
    public final void sendTokenToServer(String token) {

        // The more-apps list is refreshed from the server at most once a day
        String lastModifier = AppUtils.getMoreApp(this);
        boolean isUpdate = true;
        if(!lastModifier.equalsIgnoreCase("")){

            // The stored date has no time part, so it parses to midnight and the day count
            // truncates: a date of yesterday read at 09:00 gives 33 hours, days = 1 and a refresh,
            // while today's date gives days = 0 and reuses the cache.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date oldDate;
            try {
                oldDate = sdf.parse(lastModifier);
                Date currentDate = new Date();
                long different = currentDate.getTime() - oldDate.getTime();
                long days = TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS);
                if(days < 1){
                    isUpdate = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                isUpdate = true;
            }
        }
        if(isUpdate){
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A network counts as present when the active network is connected or connecting; the
            // branches below handle the remaining cases.
            Boolean isNetwork =  (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) ||
                    (activeNetworkInfo != null && activeNetworkInfo.isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable());
            if(!isNetwork){
                isNetwork = false;
                // With a connected active network, a probe HTTP request with a 3-second connect
                // timeout must return 200; any IO failure leaves isNetwork false.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    try {
                        HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com")
                                .openConnection());
                        urlc.setConnectTimeout(3000);
                        urlc.connect();
                        isNetwork = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without that, every known network is scanned, and the first WIFI or MOBILE
                    // entry that is both connected and available counts as a connection.
                    boolean networkAvailable = false;
                    for (NetworkInfo activeNet : connectivityManager.getAllNetworkInfo()) {
                        System.out.println("get network type :::"+activeNet.getTypeName());

                        if (activeNet.getTypeName().equalsIgnoreCase("WIFI") || activeNet.getTypeName().equalsIgnoreCase("MOBILE")) {
                            if (activeNet.isConnected() && activeNet.isAvailable()) {
                                networkAvailable = true;
                                break;
                            }
                        }
                    }
                    isNetwork  = networkAvailable;
                }
            }

            if(isNetwork){
                String androidKey = androidId;
                // Set up the request queue with a disk cache and start its dispatchers; they stop
                // once the request has finished
                BasicNetwork network = new BasicNetwork(new HurlStack());
                File cacheDir = new File(getCacheDir(), "volley");
                RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
                requestQueue.start();
                requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                // The endpoint comes from the moreapps.url system property, with a built-in
                // default. Both listeners receive this activity. token is empty when the Firebase
                // step was skipped.
                SplashRequest splashRequest = new SplashRequest(this, Request.Method.POST, System.getProperty("moreapps.url", "https://moreapps.example/getwallpaper_gcm") , new SplashResponseListener(this), new SplashErrorListener(this), androidKey, token);
                requestQueue.add(splashRequest);
            }else {

                // Offline: fall back to the last saved response; a null from AppUtils leaves the
                // list as it was.
                String json = AppUtils.getMoreAppRes(this);
                if(json != null){
                    parseMoreAppsJson(json);
                }
            }
        }else {

            // Refreshed less than a day ago, so the saved response is reused in the same way.
            String json = AppUtils.getMoreAppRes(this);
            if(json != null){
                parseMoreAppsJson(json);
            }
        }
    }

    /**
     * Initializes Firebase before any instance-ID call and reads ANDROID_ID for the server
     * request. It then either starts the token-and-navigate flow or asks for storage permission,
     * whose answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.context = this;
        FirebaseApp.initializeApp(this);

        versionNameText = (TextView) findViewById(R.id.txtVersionName);
        versionNameText.setText("Version 1.2");
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e(logTag, "androidId ==> " + androidId);

        if (hasStoragePermission()) {

            fetchFcmTokenAndNavigate();

        } else {
            requestStoragePermission();
        }
    }

    /**
     * Replaces MyApplication.moreAppList with a fresh list built from data.moreapp, one Record per
     * entry with the package name made into a Play Store details link, then saves it under
     * moreAppList. The list is reset before parsing, so a missing field or bad JSON keeps only the
     * entries parsed so far and skips the save. Null or empty input returns before the list is
     * touched.
     */
    public final void parseMoreAppsJson(String res){

        if(res == null)
            return;

        if(res.equals(""))
            return;

        MyApplication.moreAppList = new ArrayList<>();

        JSONObject responseJson = null;
        String status = "";
        try {
            responseJson = new JSONObject(res);
            status = responseJson.getString("flag");

            JSONObject dataObj = responseJson.getJSONObject("data");
            JSONArray arr = dataObj.getJSONArray("moreapp");
            for (int i = 0; i < arr.length(); i++) {

                JSONObject categoryObj = arr.getJSONObject(i);
                String app_id = categoryObj.getString("id");
                String app_name = categoryObj.getString("name");
                String package_name = categoryObj.getString("package_name");
                String app_logo = categoryObj.getString("logo");
                String description = categoryObj.getString("description");

                double rating = categoryObj.getDouble("rating");
                MyApplication.moreAppList.add(new Record(app_id, app_name, "https://play.google.com/store/apps/details?id=" + package_name, app_logo, description, rating));
            }

            Log.e(logTag,"moreapp sixe ==> " + MyApplication.moreAppList.size());

            saveList(MyApplication.moreAppList, "moreAppList");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For request code 200, a grant continues into fetchFcmTokenAndNavigate. A denial shows a
     * toast; on API 23+, when the system suggests a rationale for fine location, a dialog offers
     * to re-request location and camera under the same code. An empty result array does nothing,
     * and the screen stays put.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our original permission request
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {

                    fetchFcmTokenAndNavigate();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data and camera.", Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA},
                                                        200);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Two-button dialog; Cancel only dismisses it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    /**
     * When the FCMFirstTime flag in prefs is true (its default), requests the Firebase instance ID
     * asynchronously and sends the token once the task succeeds; a failed task sends nothing.
     * Otherwise it sends an empty token at once. Either way, HomeActivity starts two seconds later
     * and this activity finishes, whether or not the token or the server reply has arrived.
     */
    public final void fetchFcmTokenAndNavigate() {

        Log.e("TAG_FCM", prefs.getBoolean("FCMFirstTime", true) + "--");
        if (prefs.getBoolean("FCMFirstTime", true)) {

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult().getToken();
                    firebaseToken = token;
                    Log.e(logTag, "Firebase Token received");
                    sendTokenToServer(firebaseToken);
                }
            });
        }else {
            sendTokenToServer("");
        }

        // The Handler is bound to the main thread's looper, and the 2000 ms delay sets how long
        // the splash stays up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        }, 2000);
    }
}
