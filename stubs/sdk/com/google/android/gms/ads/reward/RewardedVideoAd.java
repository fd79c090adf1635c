// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
// A configured unit loads, an empty one fails with no fill; show() uses a loaded ad up. No reward
// comes from here: nobody watches a placeholder.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    public RewardedVideoAdListener listener;
    public int loads;

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }

    public boolean isLoaded() { return mLoaded; }

    public void loadAd(String adUnitId, AdRequest request) {
        loads++;
        mMain.post(() -> {
            mLoaded = adUnitId.length() > 0;
            if (mLoaded) listener.onRewardedVideoAdLoaded(); else listener.onRewardedVideoAdFailedToLoad(3);
        });
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mMain.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoAdClosed();
        });
    }
}
