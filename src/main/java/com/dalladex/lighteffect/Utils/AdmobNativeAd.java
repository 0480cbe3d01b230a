/*
 * Requests one native ad from a fixed unit. When it arrives, the code inflates ad_unified_layout,
 * has PopulateUnifiedNativeAdView bind the ad into it, and puts it into fl_adplaceholder2.
 * Creating an instance separately refreshes the application-wide preload.
 */
package com.dalladex.lighteffect.Utils;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dalladex.lighteffect.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobNativeAd {
    private static final String NATIVE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";

    public AdmobNativeAd(Activity activity) {
        // Refreshes the native ads preloaded for the exit and download panels.
        MyApplicationClass.loadNativeAds(activity.getApplicationContext());
    }

    public void AdmobNativeAddLoad(final Activity activity) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The placeholder is looked up when the ad arrives, not when the request is made.
                FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first makes repeated loads replace the earlier ad instead of stacking
                // several ads in the placeholder.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }
}
