// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
