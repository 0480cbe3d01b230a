/*
 * Fills a native ad layout with one ad's assets. It finds the headline, body, call-to-action and
 * icon views by ID, registers them with the ad view, copies the ad's text and icon into them, and
 * binds the ad last. All the work happens in the constructor, so creating the object is the whole
 * operation.
 */
package com.dalladex.lighteffect.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalladex.lighteffect.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);

        // Registering the asset views tells the ad view which child shows which asset.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);

        headlineView.setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            callToActionView.setVisibility(View.INVISIBLE);
        } else {
            callToActionView.setVisibility(View.VISIBLE);
            callToActionView.setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // The icon uses GONE rather than INVISIBLE, so the layout closes its gap, while the
            // body and button keep their space.
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        // Binding comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }
}
