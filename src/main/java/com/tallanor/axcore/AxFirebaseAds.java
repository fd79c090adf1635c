package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

////////////////////////////////////////////////////////////////////////////
//						AdMob SubSystem Code
////////////////////////////////////////////////////////////////////////////
public class AxFirebaseAds implements RewardedVideoAdListener {

	// *****************************************************************
	//
	//	variables go here
	//
	// *****************************************************************
	final String    TAG            = "AxFirebaseAds";
	/**
	 * The same word AxAdManager compares against to route calls to this class.
	 */
	final String ADSYSNAME         = "ADMOB";

	//-----------------------------------------
	// 	external items
	//-----------------------------------------
	RelativeLayout mLayout;
	FragmentActivity mActivity;
	boolean        mCurrentlyShowing = false;
	String rewardedVideoUnit;
	String nonRewardedVideoUnit;
	String appID;
	
	private RewardedVideoAd mRewardedAd;
	private InterstitialAd mInterstitialAd;
	private Context  mContext;

	private static AxFirebaseAds sInstance;	

	// *****************************************************************
	//
	//	creates the single instance, returns true if it was created now
	//
	// *****************************************************************
    public static boolean initialize(Context context, FragmentActivity a, RelativeLayout l)
	{
        boolean rtv = false;
        if ( sInstance == null || sInstance.mActivity != a )
		{
            // Built again for a recreated activity, so the ads use the live activity and layout;
            // later calls from the same activity change nothing.
            sInstance = new AxFirebaseAds(context, a, l);
            rtv = true;
        }
        return rtv;
	}
	
    private AxFirebaseAds(Context context, FragmentActivity a, RelativeLayout l) {
    	mLayout = l;
    	mActivity = a;
    	mContext = context;
    	appID              = AxCoreLib.GetPackageResourceByName(mActivity, "AdmobAppID");
    	rewardedVideoUnit  = AxCoreLib.GetPackageResourceByName(mActivity, "AdmobRewardedVideoID");
    	// A null result here makes the length check below throw, so the resource must exist, even
    	// if empty.
    	nonRewardedVideoUnit  = AxCoreLib.GetPackageResourceByName(mActivity, "AdmobNonRewardedVideoID");

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, appID);

        // Use an activity context to get the rewarded video instance.
        mRewardedAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        // Set before loadAd so the loaded or failed callback is not missed.
        mRewardedAd.setRewardedVideoAdListener(this);

        mRewardedAd.loadAd(rewardedVideoUnit, new AdRequest.Builder().build());

        // An empty unit id skips the interstitial entirely, leaving mInterstitialAd null;
        // ShowInterstitial then reports no inventory.
        if ( nonRewardedVideoUnit.length() > 0 ) {
            // NON-REWARDED VERSION
            mInterstitialAd = new InterstitialAd(mActivity);
            mInterstitialAd.setAdUnitId(nonRewardedVideoUnit);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "interstitial onAdLoaded");
                    // The second field is 0 for the interstitial and 1 for rewarded events, which
                    // is how the script side tells them apart.
                    AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,PRELOADSUCCESS,0)");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,PRELOADFAIL,0)");
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the interstitial ad is closed.
                    Log.i(TAG, "onAdClosed");
                    AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,ADCLOSED,0)");
                    int nCurrentAdMode = AxAdManager.GetCurrentAdDisplayMode();
                    // Reloads only in mode 0; in mode 1 the manager decides which service loads
                    // next.
                    if ( nCurrentAdMode == 0 )
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        InternalStartHook();
    }

    // ********************************************************
    // mRewardedAd.loadAd
    // ********************************************************
    /**
     * Called when an ad is loaded.
     */
    @Override
    public void onRewardedVideoAdLoaded()
    {
        Log.d(TAG, "onRewardedVideoAdLoaded");
        AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADSUCCESS,0)");
    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    @Override
    public void onRewardedVideoAdOpened()
    {
        Log.d(TAG, "onRewardedVideoAdOpened");
    }

    /**
     * Called when ad is in the process of being displayed.
     */
    @Override
    public void onRewardedVideoStarted()
    {
        Log.d(TAG, "onRewardedVideoStarted");
    }

    /**
     * Called when ad is closed.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        Log.d(TAG, "onRewardedVideoAdClosed");
        AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,ADCLOSED,0)");
        int nCurrentAdMode = AxAdManager.GetCurrentAdDisplayMode();
        if ( nCurrentAdMode == 0 )
            sInstance.mRewardedAd.loadAd(sInstance.rewardedVideoUnit, new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        Log.d(TAG, "onRewarded" + " preload next ad:" + rewardItem.getType() + " amount:" + rewardItem.getAmount());
        // The reward amount is passed as the last macro field so the script can grant it.
        AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,COMPLETED," + rewardItem.getAmount() + ")");
    }

    /**
     * Called when the user has left the app.
     */
    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        Log.d(TAG, "onRewardedVideoAdLeftApplication");
    }

    /**
     * Called when an ad request failed.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        Log.d(TAG, "onRewardedVideoAdFailedToLoad");
        AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADFAIL,0)");
    }

    // ********************************************************
    // Call out to preload AD
    // ********************************************************
    public static void ManualReloadRewardedVideoAd()
    {
        // An empty unit id skips the reload; a null one throws, as the constructor also requires
        // it set.
        if ( sInstance !=null && sInstance.rewardedVideoUnit.length() > 0 )
            sInstance.mRewardedAd.loadAd(sInstance.rewardedVideoUnit, new AdRequest.Builder().build());
    }
	
    // ********************************************************
    // Show the rewarded video, or report no inventory and reload
    // ********************************************************
    public static void ShowRewardedVideo() {
    	if ( sInstance != null )
    	{
	        if ( sInstance.mRewardedAd.isLoaded() )
	            sInstance.mRewardedAd.show();
	        else
	        {
				Log.d(sInstance.TAG,"ShowRewardedVideo doesnt have anything loaded");
	            // Reports no inventory to the script first, then starts a load so a later call can
	            // succeed.
	            AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,NOINVENTORY,0)");
	            sInstance.mRewardedAd.loadAd(sInstance.rewardedVideoUnit, new AdRequest.Builder().build());
	        }
    	}
    }
    
    // ********************************************************
    // Call out to preload AD
    // ********************************************************
    public static void ManualReloadVideoAd()
    {
        // The length check also protects against the null mInterstitialAd left when the unit id
        // was empty.
        if ( sInstance !=null && sInstance.nonRewardedVideoUnit.length() > 0 )
            sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
	
    // ********************************************************
    // Show the interstitial, or report no inventory and reload
    // ********************************************************
    public static void ShowInterstitial() {
    	if ( sInstance != null )
    	{
	        // With no interstitial unit configured mInterstitialAd is null: no inventory.
	        if ( sInstance.mInterstitialAd != null && sInstance.mInterstitialAd.isLoaded() ) {
	            sInstance.mInterstitialAd.show();
	        } else {
				Log.d(sInstance.TAG,"ShowNormalInterstitial doesnt have anything loaded");
	            AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,NOINVENTORY,0)");
	            if ( sInstance.mInterstitialAd != null )
	                sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
	        }
    	}
    }
    
    /**
     * Empty; the lifecycle hooks below check the instance but currently do nothing.
     */
    public void InternalStartHook()
    {
    	
	}
    
    public static void OnStartHook()
    {
    	if ( sInstance != null )
    		sInstance.InternalStartHook(); 
    }

    public static void OnResumeHook()
    {
    	if ( sInstance != null )
    	{

    	}
    }
    
    public static void OnPauseHook()
    {
    	if ( sInstance != null )
    	{

    	}
    }
    
    public static void OnStopHook()
    {
    	if ( sInstance != null )
    	{

    	}
    }    
    
    public static void OnDestroyHook()
    {
    	if ( sInstance != null )
    	{

    	}
    }          
        
    public static boolean OnBackPressedHook()
    {
    	if ( sInstance != null )
    	{

    	}
    	return false;
    }                
}
