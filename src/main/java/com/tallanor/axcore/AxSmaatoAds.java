/*
 * Wraps the Smaato SDK's rewarded video and plain video ads in a static singleton, so other code
 * can load and show them through static calls. The private constructor reads a publisher id and
 * two ad space ids from package resources through AxCoreLib. It builds each ad object only when
 * its space resource is non-empty, and it starts that ad's first load at once. Rewarded video
 * events become RunMacro strings posted through AxCoreLib.postAxScript, which tells the script
 * side about preload success or failure, close and completion. The static show and reload methods
 * act only once initialize has built an instance, and only for a space id above zero.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

public class AxSmaatoAds {

    /**
     * Read by every static entry point and by the rewarded listener; initialize replaces it when
     * it is called from a different activity.
     */
    private static AxSmaatoAds sInstance;
    final String TAG = "AxSmaatoAds";

    FragmentActivity mActivity;
    RelativeLayout mLayout;
    /**
     * Set true once either ad object starts its first load; stays false if the publisher id fails
     * to parse or neither space resource is present.
     */
    boolean mActive = false;

    RewardedVideo   mRewardedVideo;
    Video mVideoAd;
    long    mPublisherID;
    /**
     * Zero means this ad type is off: the static methods test for a value above zero before
     * touching the matching ad object, and each setup's catch resets its space to 0.
     */
    long    mRewardedVideoSpace = 0;
    long    mVideoSpace = 0;

    private Context mContext;

    private AxSmaatoAds(Context ContextIn, FragmentActivity activity, RelativeLayout layout) {
        mLayout = layout;
        mActivity = activity;
        mContext = ContextIn;

        String    resourceName = "";

        // If the publisher id resource can't be read or isn't a number, the constructor returns
        // here, so both space ids stay 0 and every static show or reload call does nothing.
        try {
            resourceName = AxCoreLib.GetPackageResourceByName(mActivity,"SMAATO_PUBLISHERID");
            mPublisherID = Long.parseLong(resourceName);
        }
        catch (Exception e) {
            return;
        }

        try {
            resourceName = AxCoreLib.GetPackageResourceByName(mActivity,"SMAATO_REWARDEDSPACE");
            // An empty string skips rewarded setup. A non-numeric string throws in parseLong
            // before any RewardedVideo is built, and the catch below sets the space back to 0.
            if (resourceName.length() > 0) {
                mRewardedVideoSpace = Long.parseLong(resourceName);
                mRewardedVideo = new RewardedVideo(mActivity);

                mRewardedVideo.setRewardedVideoListener(new RewardedVideoListener() {
                    @Override
                    public void onReadyToShow() {
                        Log.d(TAG, "onReadyToShow");
                        String script = "RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADSUCCESS,0)";
                        AxCoreLib.postAxScript(script);
                    }

                    @Override
                    public void onWillShow() {
                        Log.d(TAG, "rewarded onWillShow");
                    }

                    @Override
                    public void onWillOpenLandingPage() {
                        Log.d(TAG, "rewarded onWillOpenLandingPage");
                    }

                    @Override
                    public void onWillClose() {
                        Log.d(TAG, "onRewardedVideoAdClosed");
                        String script = "RunMacro(AXADEVENT_COMPLETE,0,1,ADCLOSED,0)";
                        AxCoreLib.postAxScript(script);
                        // Reloads automatically only when the display mode is 0; otherwise a new
                        // load must come from ManualReloadRewardedVideoAd. The reload goes through
                        // sInstance, so it targets whichever instance is current.
                        if (AxAdManager.GetCurrentAdDisplayMode() == 0) {
                            sInstance.mRewardedVideo.asyncLoadNewBanner();
                        }
                    }

                    @Override
                    public void onFailedToLoadAd() {
                        Log.d(TAG, "rewarded onFailedToLoadAd");
                        String script = "RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADFAIL,0)";
                        AxCoreLib.postAxScript(script);
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        Log.d(TAG, "onRewardedVideoStarted called");
                    }

                    @Override
                    public void onFirstQuartileCompleted() {
                        Log.d(TAG, "onFirstQuartileCompleted called");
                    }

                    @Override
                    public void onSecondQuartileCompleted() {
                        Log.d(TAG, "onSecondQuartileCompleted called");
                    }

                    @Override
                    public void onThirdQuartileCompleted() {
                        Log.d(TAG, "onThirdQuartileCompleted called");
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        Log.d(TAG, "onRewardedVideoCompleted called");
                        // Completion is the only event here that passes 5 as its last argument;
                        // the other events pass 0.
                        String script = "RunMacro(AXADEVENT_COMPLETE,0,1,COMPLETED,5)";
                        AxCoreLib.postAxScript(script);
                    }
                });

                mRewardedVideo.getAdSettings().setPublisherId(mPublisherID);
                mRewardedVideo.getAdSettings().setAdspaceId(mRewardedVideoSpace);

                // The outcome of this first load reaches the script through onReadyToShow or
                // onFailedToLoadAd.
                mRewardedVideo.asyncLoadNewBanner();
                mActive = true;
            }
        }
        catch (Exception e) {
            // Any failure after parsing, including in SDK setup, zeroes the space id, so the
            // static methods skip a partly set-up object.
            mRewardedVideoSpace = 0;
        }

        try {
            resourceName = AxCoreLib.GetPackageResourceByName(mActivity,"SMAATO_VIDEOSPACE");
            if (resourceName.length() > 0) {
                mVideoSpace = Long.parseLong(resourceName);
                mVideoAd = new Video(mActivity);

                // Every callback on this listener is empty, so the script gets no load, show or
                // close events for the plain video ad.
                mVideoAd.setVastAdListener(new VASTAdListener() {
                    @Override
                    public void onReadyToShow() {
                    }

                    @Override
                    public void onWillShow() {
                    }

                    @Override
                    public void onWillOpenLandingPage() {
                    }

                    @Override
                    public void onWillClose() {
                    }

                    @Override
                    public void onFailedToLoadAd() {
                    }
                });

                mVideoAd.getAdSettings().setPublisherId(mPublisherID);
                mVideoAd.getAdSettings().setAdspaceId(mVideoSpace);

                mVideoAd.asyncLoadNewBanner();
                mActive = true;
            }
        }
        catch (Exception e) {
            mVideoSpace = 0;
        }
    }

    /**
     * The first call, and the first from a recreated activity, builds the instance; later calls
     * from the same activity return false.
     */
    public static boolean initialize(Context ContextIn, FragmentActivity activity, RelativeLayout layout)
    {
        boolean newInstanceCreated = false;
        // Activities are compared by reference, so a recreated activity object forces a fresh
        // instance, along with new ad objects and new first loads.
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new AxSmaatoAds(ContextIn, activity, layout);
            newInstanceCreated = true;
        }
        return newInstanceCreated;
    }

    public static void ManualReloadRewardedVideoAd()  {
        if (sInstance != null) {
            if (sInstance.mRewardedVideoSpace > 0) {
                sInstance.mRewardedVideo.asyncLoadNewBanner();
            }
        }
    }

    public static void ShowRewardedVideo()  {
        if (sInstance != null) {
            if (sInstance.mRewardedVideoSpace > 0) {
                sInstance.mRewardedVideo.show();
            }
        }
    }

    public static void ManualReloadVideoAd()  {
        if (sInstance != null) {
            if (sInstance.mVideoSpace > 0) {
                sInstance.mVideoAd.asyncLoadNewBanner();
            }
        }
    }

    /**
     * Shows the plain Video ad, not the rewarded one, and does nothing when SMAATO_VIDEOSPACE was
     * missing or invalid.
     */
    public static void ShowInterstitial()  {
        if (sInstance != null && sInstance.mVideoSpace > 0) {
            sInstance.mVideoAd.show();
        }
    }
}
