/*
 * Shows the app's ads: a smart banner placed in a screen's banner container, a shared interstitial
 * kept on MyApplication, and a native ad cached in a static field. loadNativeAd requests a native
 * ad when none is cached or no container is given, and otherwise reuses the cached one. In both
 * cases populateNativeAdView binds the ad's assets into an inflated native_ad layout. The static
 * nativeAd and adLoaded fields are shared by every caller, so a newly delivered native ad replaces
 * and destroys the previous one. These methods touch views and create Handlers, so they belong on
 * the main thread.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

public class AdHelper {

    /**
     * The last native ad the loader delivered. Later loadNativeAd calls reuse it, and it is
     * destroyed when a newer one arrives.
     */
    public static UnifiedNativeAd nativeAd;
    /**
     * Set true by the native loader's onAdLoaded, and false when a load fails or the user leaves
     * the app. It is only written in this class.
     */
    public static boolean adLoaded = false;

    /**
     * Registers each asset view of the native_ad layout with adView, then fills the views from ad.
     * A missing body, call to action, price, store, rating or advertiser hides its view with
     * INVISIBLE, which keeps its space. A missing icon uses GONE, which removes it from the
     * layout. With ad null, the views are registered but nothing is filled or attached. The layout
     * must hold every id looked up here with the matching widget type, or the casts and visibility
     * calls fail.
     */
    public static void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

        // The views are registered here, before setNativeAd at the end ties the ad to them.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        if (ad != null) {
            // A null headline leaves whatever text the view already had, instead of hiding it.
            if (ad.getHeadline() != null)
                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

            if (ad.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(ad.getBody());
            }

            if (ad.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
            }

            // GONE collapses the icon's space, unlike the INVISIBLE used for the other absent
            // assets.
            if (ad.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (ad.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(ad.getPrice());
            }

            if (ad.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(ad.getStore());
            }

            if (ad.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (ad.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Runs only after every asset view has been filled.
            adView.setNativeAd(ad);

            // The callback is registered only when vc.hasVideoContent() is true, and it only forwards to the
            // superclass.
            VideoController vc = ad.getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        }
    }

    /**
     * Replaces whatever is in the activity's llAdBanner container with a new smart banner and
     * starts loading it. The activity's layout must contain both llAdBanner and txtNoSpace.
     */
    public static void showBannerAd(Activity context) {

        LinearLayout llAdBanner = context.findViewById(R.id.llAdBanner);
        TextView txtNoSpace = context.findViewById(R.id.txtNoSpace);
        // Clearing first keeps repeated calls from stacking banners in the container.
        llAdBanner.removeAllViews();


        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        AdRequest.Builder adRequest_builder = new AdRequest.Builder();
        adRequest_builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView.loadAd(adRequest_builder.build());

        llAdBanner.addView(adView);
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdClosed() {
                                 }

                                 @Override
                                 public void onAdFailedToLoad(int errorCode) {
                                 }

                                 @Override
                                 public void onAdLeftApplication() {
                                 }

                                 @Override
                                 public void onAdLoaded() {
                                     // Hiding this text only on success leaves it showing while
                                     // the banner loads and after a failed load.
                                     txtNoSpace.setVisibility(View.GONE);

                                 }

                                 @Override
                                 public void onAdOpened() {
                                 }
                             }
        );

    }
    /**
     * Returns true only when an ad was ready and showing has started. With isShoe false it never
     * shows an ad: it only starts a load if none is ready, and always returns false. The shared
     * instance is created once, with the application context.
     */
    public static boolean showInterstitialAd(Context context, final boolean isShoe) {
        Log.e("adssahdsajd"," dsas --- "+context+" ffff "+isShoe);
        // Holding the application context instead of the activity keeps the shared ad from
        // pointing at a screen after that screen closes.
        if (MyApplication.interstitialAd == null) {
            MyApplication.interstitialAd = new InterstitialAd(context.getApplicationContext());
            MyApplication.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        if (isShoe) {
            if (MyApplication.interstitialAd.isLoaded()) {
                // With an Activity, a non-cancelable loading dialog is shown and the ad appears
                // 800 ms later. Any other context shows the ad at once.
                if (context instanceof Activity){
                    Activity activity = (Activity) context;
                    LoadingDialog loadingDialog = new LoadingDialog();
                    loadingDialog.setCancelable(false);
                    loadingDialog.show(activity.getFragmentManager(),"");
                    // The Handler uses the calling thread's Looper, so this must be called from a
                    // thread that has one, such as the main thread.
                    // A screen that is gone by then shows no ad; one that was left may have saved
                    // its state already.
                    new Handler().postDelayed(() -> {
                        activity.runOnUiThread(() -> {
                            if (activity.isFinishing() || activity.isDestroyed())
                                return;
                            if (loadingDialog!=null)
                                loadingDialog.dismissAllowingStateLoss();
                            MyApplication.interstitialAd.show();
                        });
                    },800);
                }else {
                    MyApplication.interstitialAd.show();
                }
                // True is returned as soon as showing is scheduled. On the Activity path the ad
                // only appears after the delay, and not at all if the screen has finished by then.
                return true;
            } else {
                // No ad is ready, so a load is started for a later call and the caller gets false.
                // The caller then carries on without an ad.
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                MyApplication.interstitialAd.loadAd(builder.build());
                return false;
            }
        } else {
            // In preload mode, an ad that has already loaded is kept for a later show.
            if (MyApplication.interstitialAd.isLoaded()) {
                return false;
            } else {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                MyApplication.interstitialAd.loadAd(builder.build());
                return false;
            }
        }
    }


    /**
     * Fills frameLayout with a native ad. When no ad is cached or frameLayout is null, a new load
     * starts, and the ad is shown in frameLayout, if one was given, when it arrives. Otherwise the
     * cached ad is shown at once and nothing new is loaded. Passing a null container therefore
     * only preloads into nativeAd. Any exception is printed and swallowed.
     */
    public static void loadNativeAd(Activity context, LinearLayout frameLayout, boolean isStatus) {
        try {

        // The else branch can use frameLayout and nativeAd directly, because this check guarantees
        // both are non-null there.
        if (nativeAd == null || frameLayout==null) {
                AdLoader adLoader = null;
                AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");

                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoad = ad -> {
                    Log.e("onUnifiedNativeAdLoaded", " native ad loaded " + ad);
                    // The previous ad is destroyed before it is replaced, so only the newest ad is
                    // kept alive.
                    if (nativeAd != null)
                        nativeAd.destroy();
                    nativeAd = ad;

                    // frameLayout and context come from the call that started this load. The
                    // callback uses them even if a later call passed a different container.
                    if(frameLayout!=null){
                        frameLayout.setVisibility(View.VISIBLE);
                        try {
                            // isStatus chooses between two branches that inflate the same
                            // native_ad layout and fill it the same way.
                            if(isStatus){
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) context.getLayoutInflater()
                                        .inflate(R.layout.native_ad, null);
                                adView.isHardwareAccelerated();
                                populateNativeAdView(nativeAd, adView);
                                // Removing the old children first leaves the container holding
                                // exactly one ad view.
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }else{
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) context.getLayoutInflater()
                                        .inflate(R.layout.native_ad, null);
                                adView.isHardwareAccelerated();
                                populateNativeAdView(nativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };
                adLoaderBuilder.forUnifiedNativeAd(onLoad);

                AdListener adListener = new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.e(getTag(), "onAdLoaded");
                        // adLoaded records the outcome of the most recent event this listener
                        // received.
                        adLoaded = true;
                    }


                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(getTag(), "onAdFailedToLoad ==****> " + errorCode);
                        adLoaded = false;
                    }


                    @Override
                    public void onAdOpened() {
                        Log.e(getTag(), "onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.e(getTag(), "onAdClicked");
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.e(getTag(), "onAdImpression");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.e(getTag(), "onAdLeftApplication");
                        // Leaving the app, for example after a click, also clears the flag.
                        adLoaded = false;
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e(getTag(), "onAdClosed");
                    }
                };
                adLoaderBuilder.withAdListener(adListener);

                // Built with the builder's defaults; no media or image options are set.
                NativeAdOptions options = new NativeAdOptions.Builder().build();
                adLoaderBuilder.withNativeAdOptions(options);

                adLoader = adLoaderBuilder.build();

                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                // Each call that reaches this point builds a fresh loader. Overlapping calls can
                // each deliver an ad, and nativeAd ends up holding whichever arrives last.
                adLoader.loadAd(builder.build());
            } else {
                // Display the cached native ad here...

                try {
                    if(isStatus){
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) context.getLayoutInflater()
                                .inflate(R.layout.native_ad, null);
                        adView.isHardwareAccelerated();
                        // The cached ad is bound again into a freshly inflated view, so the same
                        // ad object can be shown by later calls.
                        populateNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }else{
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) context.getLayoutInflater()
                                .inflate(R.layout.native_ad, null);
                        adView.isHardwareAccelerated();
                        populateNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The log tag shared by the native ad listener callbacks.
     */
    public static String getTag() {
        return "d";
    }
}
