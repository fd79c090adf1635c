// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded(RewardItem rewardItem);
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
}
