// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    /**
     * Each call gives a new ad in this stub, unlike the SDK, which always gives one shared
     * instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
