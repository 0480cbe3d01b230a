// Stand-in for the Google Mobile Ads SDK type of the same name. This stand-in serves no ads;
// the instance from MobileAds.getRewardedVideoAdInstance never loads a video.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void pause(Context context);

    void resume(Context context);
}
