/*
 * Fills a native ad layout as its parent does, then also puts the ad's icon on a separate image
 * button.
 */
package com.dalladex.lighteffect.Utils;

import android.widget.ImageButton;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class PopulateUnifiedNativeAdViewIcon extends PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdViewIcon(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView,
                                           ImageButton iconButton) {
        super(nativeAd, adView);
        // The ad's icon is also shown on the given button.
        if (nativeAd.getIcon() != null) {
            iconButton.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
    }
}
