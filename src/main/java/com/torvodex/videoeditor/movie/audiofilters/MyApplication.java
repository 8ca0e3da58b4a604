package com.torvodex.videoeditor.movie.audiofilters;

import android.app.Application;
import android.os.Environment;

import app.model.Record;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
    public static File baseDirectory, appDirectory;
    public static File outputDir, saveDir, videoSaveDir, videoDir, savedVideoDir, audioDirectory;
    public static File tempDir, tempAudioDir, trimAudioDir, audioDir, DATA_FILE_FOLDER;
    public static File trimVideoDir, mixVideoDir;
    public static ArrayList<Record> moreAppList = new ArrayList<>();
    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        baseDirectory = Environment.getExternalStorageDirectory();
        // Home moves an old <base>/<app_name> folder here. Named after the package, so that
        // EffectsActivity knows the temp audio as the app's own.
        appDirectory = new File(baseDirectory, getPackageName());
        // Saved videos and MP3s share one folder; My Creations tells them apart by extension.
        outputDir = saveDir = videoSaveDir = videoDir = savedVideoDir = audioDirectory = appDirectory;
        // Work files go to the hidden folders that Home clears.
        tempDir = tempAudioDir = trimAudioDir = audioDir = DATA_FILE_FOLDER = new File(appDirectory, ".Audio");
        trimVideoDir = mixVideoDir = new File(appDirectory, ".Video");
    }
}
