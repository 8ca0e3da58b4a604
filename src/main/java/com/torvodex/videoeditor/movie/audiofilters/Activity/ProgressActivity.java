/*
 * Shows a wait screen with a progress bar and a native ad. It starts a background thread that runs
 * the command array from the "strings" extra through FfmpegRunnable. The "totalSec" and
 * "outputFile" extras are kept in public fields of the activity that FfmpegRunnable receives.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import app.ui.handlers.FfmpegRunnable;

import com.torvodex.videoeditor.movie.audiofilters.R;

public class ProgressActivity extends AppCompatActivity {
    public Context context;
    public TextView waitText;
    public ProgressBar progressBar;
    public float totalSeconds;
    public String tag = ProgressActivity.class.getSimpleName();
    public String outputFile = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        context = this;
        waitText = findViewById(R.id.txt_progresswait);
        progressBar = findViewById(R.id.progressBar1);
        AdHelper.loadNativeAd(this, findViewById(R.id.lyNative), true);
        Intent intent = getIntent();
        String[] command = intent.getStringArrayExtra("strings");
        // An int extra widened to float. It is 0 when the extra is missing.
        totalSeconds = intent.getIntExtra("totalSec", 0);
        outputFile = intent.getStringExtra("outputFile");

        String commandString = "";
        // Joins the parts with no separator, only for the log line below. The thread receives the
        // original array.
        for (String s : command) {
            commandString += s;
        }

        Log.e(tag, "executeCommand ==> command ==>  " + command.toString() + "---" + commandString);
        Log.e(tag, "executeCommand ==> duration ==> " + totalSeconds);
        new Thread(new FfmpegRunnable(this, command)).start();
    }

    /**
     * Empty override that never calls super, so back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
