// Stand-in for the Smaato SOMA ad SDK, which cannot be had here; see README.md.
// A load with publisher and ad space set is ready to show, else it fails; show() reports will-show,
// then will-close, and uses the ad up.
package com.smaato.soma.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Video {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final AdSettings mAdSettings = new AdSettings();
    private boolean mReady;
    public VASTAdListener listener;
    public int loads;

    public Video(Context context) {}

    public void setVastAdListener(VASTAdListener l) { listener = l; }

    public AdSettings getAdSettings() { return mAdSettings; }

    public void asyncLoadNewBanner() {
        loads++;
        mMain.post(() -> {
            mReady = mAdSettings.publisherId > 0 && mAdSettings.adspaceId > 0;
            if (mReady) listener.onReadyToShow(); else listener.onFailedToLoadAd();
        });
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        mMain.post(() -> { listener.onWillShow(); listener.onWillClose(); });
    }
}
