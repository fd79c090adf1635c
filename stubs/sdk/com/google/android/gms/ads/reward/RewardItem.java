// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
    int getAmount();
}
