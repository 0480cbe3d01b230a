/*
 * Starts loading an interstitial ad and publishes it through a static field, so any screen can
 * later reach it.
 */
package com.dalladex.lighteffect.Utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullscreenAd {
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";

    // The interstitial shared by all screens; each load replaces it with a new one.
    public static InterstitialAd interstitialAd_admob;

    public FullscreenAd(Context context) {
    }

    public void loadAdmobFullScreenAd(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The field is set right after the request starts, so readers may get an ad that has not
        // finished loading yet.
        interstitialAd_admob = interstitialAd;
    }
}
