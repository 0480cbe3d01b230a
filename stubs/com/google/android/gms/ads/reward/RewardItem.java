// Stand-in for the Google Mobile Ads SDK type of the same name. This stand-in serves no ads,
// so no reward is ever given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
