/*
 * Runs once when the app process starts: it initializes the mobile ads library with the app ID,
 * then starts two native ad requests and the first interstitial request. Each native loader's
 * listener writes its ad into a static field that other screens read. Until that callback runs,
 * the field is null.
 */
package com.dalladex.lighteffect.Utils;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class MyApplicationClass extends Application {
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String NATIVE_AD_UNIT_ID_EXIT = "ca-app-pub-0000000000000000/0000000002";
    private static final String NATIVE_AD_UNIT_ID_DOWNLOAD = "ca-app-pub-0000000000000000/0000000003";

    // Native ads preloaded for the exit panels (2) and the light-effect download panel (3). An
    // ad field stays null until its loader delivers an ad.
    public static AdLoader.Builder builder2;
    public static UnifiedNativeAd unifiedNativeAd2;
    public static AdLoader.Builder builder3;
    public static UnifiedNativeAd unifiedNativeAd3;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, ADMOB_APP_ID);
        loadNativeAds(this);
        // The first interstitial is started here; after that the activities reload it from its
        // listener.
        new FullscreenAd(this).loadAdmobFullScreenAd(this);
    }

    /**
     * Can be called again to fetch fresh ads. It replaces both builders at once, but the old ads
     * stay in the fields until new ones arrive.
     */
    public static void loadNativeAds(Context context) {
        builder2 = new AdLoader.Builder(context, NATIVE_AD_UNIT_ID_EXIT)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Runs when the ad library delivers an ad. If loading fails this is never
                        // reached, and the field keeps its previous value, which may be null.
                        unifiedNativeAd2 = unifiedNativeAd;
                    }
                });
        builder2.build().loadAd(new AdRequest.Builder().build());

        builder3 = new AdLoader.Builder(context, NATIVE_AD_UNIT_ID_DOWNLOAD)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        unifiedNativeAd3 = unifiedNativeAd;
                    }
                });
        builder3.build().loadAd(new AdRequest.Builder().build());
    }
}
