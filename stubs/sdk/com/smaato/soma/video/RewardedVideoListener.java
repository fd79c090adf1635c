// Stand-in for the Smaato SOMA ad SDK, which cannot be had here; see README.md.
package com.smaato.soma.video;

public interface RewardedVideoListener extends VASTAdListener {
    void onRewardedVideoStarted();
    void onFirstQuartileCompleted();
    void onSecondQuartileCompleted();
    void onThirdQuartileCompleted();
    void onRewardedVideoCompleted();
}
