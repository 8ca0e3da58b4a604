/*
 * Serves as the home screen. Four tiles each start VideoSelectNewActivity with a different
 * "video_type" extra. A creations tile tidies the app folders and then opens MyCreationActivity.
 * The back key opens an exit dialog instead of leaving. onCreate sets the layout, starts the
 * banner, native and interstitial ads through AdHelper, and wires every view and listener once.
 * The exit dialog picks one random index, shows the matching banner, icon, title and description,
 * and hands the same index to its click listeners.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


import app.ads.AdHelper;
import app.ads.AppUtils;
import app.ui.handlers.DismissDialogClickListener;
import app.ui.handlers.ExitConfirmClickListener;
import app.ui.handlers.LottieClickListener;
import app.ui.handlers.OpenSettingsClickListener;
import app.ui.handlers.RateAppClickListener;
import app.ui.handlers.UrlClickListener;
import app.ui.handlers.UrlLinkClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.util.Objects;
import java.util.Random;

public class HomeActivity extends AppCompatActivity {


    /**
     * Log tag used by the creations tile and the navigation bar check in onCreate.
     */
    public String tag = HomeActivity.class.getSimpleName();
    public ImageView settingImage;
    /**
     * Tile views assigned in onCreate. Each tile's click handler runs AppUtils.pressAnimation on
     * that tile before starting the next screen.
     */
    public RelativeLayout cutLayout, addMusicLayout, voiceChangeLayout, videoToMp3Layout, myCreationLayout;
    public LottieAnimationView lottieView;


    /**
     * BANNER, ICON, storeUrls, TITLE and DESCRIPTION are parallel arrays read with the same index. All
     * five must keep the same order and exactly six entries, to match nextInt(6) below.
     */
    public Integer[] BANNER = {R.drawable.exit_invitation_banner, R.drawable.exit_love_bnaner, R.drawable.exit_baby_baner, R.drawable.exit_birthday_video_banner, R.drawable.exit_text_on_photo_banner, R.drawable.exit_social_media_banner};
    public Integer[] ICON = {R.drawable.exit_invitation_icon, R.drawable.exit_love_icon, R.drawable.exit_baby_icon, R.drawable.exit_birthday_video_icon, R.drawable.exit_text_on_phot_logo, R.drawable.exit_social_media_icon};
    public String[] storeUrls = new String[]{"https://play.google.com/store/apps/details?id=com.example.promo.app1", "https://play.google.com/store/apps/details?id=com.example.promo.app2", "https://play.google.com/store/apps/details?id=com.example.promo.app3", "https://play.google.com/store/apps/details?id=com.example.promo.app4", "https://play.google.com/store/apps/details?id=com.example.promo.app5", "https://play.google.com/store/apps/details?id=com.example.promo.app6"};
    public String[] TITLE = new String[]{"Invitation Card Maker", "Love Photo Effect Video maker", "Baby Photo Editor", "Birthday Video Maker", "Text On Photo", "Social Media Poster Maker"};
    public String[] DESCRIPTION = new String[]{"Free online invitation card template !", "Free animation effect photo video maker", "Baby milestone/Collage/Frame/Story photo editor", "Capture your special birthday moments with Birthday video maker app", "Create a beautiful photo with adding text on photo", "Creative Post Maker For Social Media Marketing."};

    @Override
    public void onBackPressed() {
        // A new dialog is built on every back press and nothing keeps it between presses, so each
        // press gets a fresh random pick.
        final Dialog dialog = new Dialog(this);
        // The window background is made transparent so only the dialog_exit layout is drawn.
        // requireNonNull throws a NullPointerException if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        // Not cancelable, so the back key and taps outside the dialog do not close it.
        dialog.setCancelable(false);
        // Stretches the dialog to the full screen width, with its height fitting the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Random r = new Random();
        // nextInt(6) gives 0 to 5. For example, 3 selects the fourth entry of BANNER, ICON, TITLE
        // and DESCRIPTION.
        final int value = r.nextInt(6);

        final Button Install = dialog.findViewById(R.id.install);
        final LinearLayout lnrAds = dialog.findViewById(R.id.lnr_ads);
        final ImageView imgbanner = dialog.findViewById(R.id.img_banner);
        final ImageView icon = dialog.findViewById(R.id.img_icon);
        final TextView title = dialog.findViewById(R.id.txt_title);
        final TextView subtitle = dialog.findViewById(R.id.txt_subtitle);


        imgbanner.setImageResource(BANNER[value]);
        icon.setImageResource(ICON[value]);
        title.setText(TITLE[value]);
        subtitle.setText(DESCRIPTION[value]);


        // The ad area and the install button both receive the chosen index, so a click refers to
        // the entry on screen.
        lnrAds.setOnClickListener(new UrlLinkClickListener(this, value));
        Install.setOnClickListener(new UrlClickListener(this, value));


        // The "RateDialog" flag in the default shared preferences decides the rate button. True
        // hides it with GONE, and a missing key counts as false, so the button shows.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("RateDialog", false)) {
            dialog.findViewById(R.id.bt_rate).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.bt_rate).setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.bt_rate).setOnClickListener(new RateAppClickListener(this, dialog));
        dialog.findViewById(R.id.bt_yes).setOnClickListener(new ExitConfirmClickListener(this, dialog));
        dialog.findViewById(R.id.bt_no).setOnClickListener(new DismissDialogClickListener(this, dialog));

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_home);
        //======== Full Screen =======
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        AdHelper.showBannerAd(this);
        AdHelper.loadNativeAd(this, null, true);
        AdHelper.showInterstitialAd(this, false);
        lottieView = findViewById(R.id.lottie);
        lottieView.setOnClickListener(new LottieClickListener(this));

        voiceChangeLayout = findViewById(R.id.lyVoiceChange);
        videoToMp3Layout = findViewById(R.id.lyVideoToMp3);
        cutLayout = findViewById(R.id.lyCut);
        addMusicLayout = findViewById(R.id.lyAddMusic);
        myCreationLayout = findViewById(R.id.layoutMyCreation);
        settingImage = findViewById(R.id.imgSetting);

        // The four editing tiles differ only in the "video_type" extra ("v_video_voice",
        // "v_video_to_mp3", "v_add", "v_cut"). That extra is the only thing VideoSelectNewActivity
        // receives to tell them apart.
        voiceChangeLayout.setOnClickListener(view -> {
            AppUtils.pressAnimation(voiceChangeLayout);
            Intent voicechange = new Intent(getApplicationContext(), VideoSelectNewActivity.class);
            voicechange.putExtra("video_type", "v_video_voice");
            startActivity(voicechange);
        });

        videoToMp3Layout.setOnClickListener(view -> {
            AppUtils.pressAnimation(videoToMp3Layout);
            Intent videotomp3 = new Intent(getApplicationContext(), VideoSelectNewActivity.class);
            videotomp3.putExtra("video_type", "v_video_to_mp3");
            startActivity(videotomp3);
        });

        addMusicLayout.setOnClickListener(view -> {
            AppUtils.pressAnimation(addMusicLayout);
            Intent addmusic = new Intent(getApplicationContext(), VideoSelectNewActivity.class);
            addmusic.putExtra("video_type", "v_add");
            startActivity(addmusic);
        });
        cutLayout.setOnClickListener(view -> {
            AppUtils.pressAnimation(cutLayout);
            Intent cut = new Intent(getApplicationContext(), VideoSelectNewActivity.class);
            cut.putExtra("video_type", "v_cut");
            startActivity(cut);
        });
        myCreationLayout.setOnClickListener(view -> {
            AppUtils.pressAnimation(myCreationLayout);
            // A folder named after the app under baseDirectory is moved to appDirectory when it
            // exists. This step runs before the paths below are built, so after a move the .Audio
            // and .Video folders checked next are the moved ones.
            File oldFile = new File(MyApplication.baseDirectory, getResources().getString(R.string.app_name));
            if (oldFile.exists()) {
                oldFile.renameTo(MyApplication.appDirectory);
            }
            File audioFile = new File(MyApplication.appDirectory.getAbsolutePath(), ".Audio");
            File videoFile = new File(MyApplication.appDirectory.getAbsolutePath(), ".Video");

            Log.e(tag, "renameDirectory ==> " + audioFile.getAbsolutePath() + "  -->  " + videoFile.getAbsolutePath() + " --> " + oldFile.getAbsolutePath());

            // Both hidden folders are removed on every tap, before the creations screen opens. A
            // folder that does not exist is skipped.
            if (audioFile.exists()) {
                AppUtils.deleteRecursive(audioFile);
            }
            if (videoFile.exists()) {
                AppUtils.deleteRecursive(videoFile);

            }

            // Any exception from starting MyCreationActivity is printed and swallowed, so the tap
            // then does nothing more.
            try {
                Intent cut = new Intent(getApplicationContext(), MyCreationActivity.class);
                startActivity(cut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        settingImage.setOnClickListener(new OpenSettingsClickListener(this));

        //==========  Navigation bar height resource id ===============
        int id = getApplicationContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The system "navigation_bar_height" dimension id is looked up only to be logged.
        // getIdentifier returns 0 when the resource is absent, and nothing else uses the value.
        if (id > 0) {
            Log.e(tag, "nav ==> " + id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
