// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
// A configured unit loads, an empty one fails with no fill; show() uses a loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AdListener mListener = new AdListener() {};
    private boolean mLoaded;
    public String adUnitId = "";
    public int loads;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) { adUnitId = id; }

    public void setAdListener(AdListener listener) { mListener = listener; }

    public boolean isLoaded() { return mLoaded; }

    public void loadAd(AdRequest request) {
        loads++;
        mMain.post(() -> {
            // With no unit set, the Ads SDK throws instead of failing with code 3.
            mLoaded = adUnitId.length() > 0;
            if (mLoaded) mListener.onAdLoaded(); else mListener.onAdFailedToLoad(3);
        });
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mMain.post(() -> { mListener.onAdOpened(); mListener.onAdClosed(); });
    }
}
