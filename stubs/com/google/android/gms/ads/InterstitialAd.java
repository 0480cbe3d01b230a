// Stand-in for the Google Mobile Ads SDK class of the same name. This stand-in serves no ads:
// every load fails with "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
