// Stand-in for the Mobclix ad SDK, which cannot be had here; see README.md.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    void onSuccessfulLoad(MobclixAdView view);
    void onFailedLoad(MobclixAdView view, int errorCode);
    String keywords();
    String query();
    boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode);
    void onCustomAdTouchThrough(MobclixAdView view, String string);
    void onAdClick(MobclixAdView view);
}
