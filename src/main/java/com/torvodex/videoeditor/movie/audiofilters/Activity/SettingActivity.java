/*
 * Settings screen with three actions: back closes it, rate opens the store page for this package
 * and records that the user rated, and more apps opens MoreAppActivity.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;


import com.torvodex.videoeditor.movie.audiofilters.R;

/**
 * Rate the app (as the exit dialog's rate button does), more apps, and back.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Finishing returns to whichever screen opened settings.
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.txtSettingRate).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            // Sets "RateDialog" to true after the store page is opened, so code that reads this
            // preference can treat the user as having rated.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("RateDialog", true);
            // commit writes at once on the main thread; the stored flag does not depend on whether
            // the store opened.
            editor.commit();
        });
        findViewById(R.id.txtSettingMoreApps).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), MoreAppActivity.class)));
    }
}
