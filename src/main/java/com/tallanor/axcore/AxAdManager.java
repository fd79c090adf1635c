package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
//						Ad Services SubSystem Code
////////////////////////////////////////////////////////////////////////////
public class AxAdManager {

	// *****************************************************************
	//
	//	variables go here
	//
	// *****************************************************************
	private Context                        mContext;
	RelativeLayout mLayout;
	FragmentActivity mActivity;

	List<String> mAdDefaultList;
	List<String> mAdCfgList;
	List<String> mAdCompatibilityList;
	List<String> mAdActiveList;
	
	int m_CurrentMode;
	int m_CurrentService;
	
	private static AxAdManager sInstance;	


	// *****************************************************************
	//
	//	internal functions
	//
	// *****************************************************************
    public static void initialize(String strCfg, Context context, FragmentActivity activity, RelativeLayout layout)
	{
        // The first call, and the first from a recreated activity, builds the manager; a later call
        // from the same activity keeps its config and only re-runs the preload for the current
        // service, so a changed strCfg is ignored.
        if ( sInstance == null || sInstance.mActivity != activity )
            sInstance = new AxAdManager(strCfg, context, activity, layout);
        else
            sInstance.InitPreloadActiveService();
	}
	
    private AxAdManager(String strCfg, Context context, FragmentActivity activity, RelativeLayout layout) {
        mLayout = layout;
        mActivity = activity;
		mContext = context;
			
	    // -- Step 1. Find the config set by the various building systems --
	    // AdProviders=EVADING,ADMOB,SMAATO
	    String items[] = strCfg.split(",");
	    // Copied into a LinkedList because Arrays.asList is fixed-size and the filter below
	    // removes entries through the iterator.
	    mAdCfgList = new LinkedList<>(Arrays.asList(items));

	    // -- Step 2. The COMPATIBILITY list is what is supported via the features installed 
	    // in the library, in this code branch there is a chance that NETWORK wont exist, e.g.
        // AdServiceCompatibility=ADMOB,SMAATO
        String strCompatibility = AxCoreLib.GetPackageResourceByName(mActivity, "ADCOMPATIBILITY");
        // The resource lookup returns null when ADCOMPATIBILITY is absent, which reads as an empty
        // list; the same holds for ADDEFAULT below.
        String itemsCompatibility[] = (strCompatibility == null ? "" : strCompatibility).split(",");
        mAdCompatibilityList = new LinkedList<>(Arrays.asList(itemsCompatibility));
        
	    // -- Step 3. The DEFAULT list is defined in the XML configuration as a failsafe if the user has set
        // the building ADVIDEO systems to something that is not a valid AD program
        String strDefaultCfg = AxCoreLib.GetPackageResourceByName(mActivity, "ADDEFAULT");
        String defaultCfg[] = (strDefaultCfg == null ? "" : strDefaultCfg).split(",");
        // Left fixed-size; it is only copied into the active list, never edited.
        mAdDefaultList = Arrays.asList(defaultCfg);
		
		// ------------------------------------------------------------
        // Step 4. We need to check that the Cfg that was passed into us
        //         is one, contained in the Compatibility package, if not
		//         then we refer to the default list.
		// ------------------------------------------------------------
        m_CurrentService = 1;

        // Element 0 is the mode word (ALT or similar) and is kept; only the networks after it are
        // filtered.
        for (Iterator<String> iter = mAdCfgList.listIterator(1); iter.hasNext(); ) {
            if (!mAdCompatibilityList.contains(iter.next()))
                iter.remove();
        }

        // CHECK TO MAKE SURE WE STILL HAVE STUFF IN HERE TO USE
        if ( mAdCfgList.size() > 1 )
        	mAdActiveList = new ArrayList<String>(mAdCfgList);
        else
        	mAdActiveList = new ArrayList<String>(mAdDefaultList);

		// NOW WE NEED TO WORK OUT THE MODE WE ARE USING, IF WE HAVE MODE=ALT SET THEN WE NEED TO WORK OUT WHICH
		// ADNETWORK TO MAKE THE DEFAULT
        if ( mAdActiveList.get(0).compareTo("ALT") == 0 && mAdActiveList.size() > 2 )
        {
        	// Picks a random start in 1..size-1 so element 0 is skipped; with ALT,ADMOB,SMAATO and
        	// a time ending in 1234 ms, 234 % 2 + 1 gives 1, ADMOB.
        	m_CurrentService = (int)( System.currentTimeMillis() % 1000 ) % ( (mAdActiveList.size() - 1 )) + 1;
        	// Mode 1 rotates services on each rewarded close and stops the ad classes from
        	// reloading on close themselves.
        	m_CurrentMode = 1;
        }
        else
        	m_CurrentMode = 0;
		// Either mode starts and preloads the current service here.
		InitPreloadActiveService();
    }
    
    private void InitPreloadActiveService()
    {
        // EITHER MODE, when the list names a service past the mode word
        if ( m_CurrentService < mAdActiveList.size() )
        {
        	if ( mAdActiveList.get(m_CurrentService).compareTo("ADMOB") == 0 )
        	{ 
        		// initialize returns true when it just created the instance, and that constructor
        		// already starts loading; only an existing instance needs the explicit reloads.
        		if ( !AxFirebaseAds.initialize(mContext, mActivity, mLayout) )
        		{
        			AxFirebaseAds.ManualReloadVideoAd();
        			AxFirebaseAds.ManualReloadRewardedVideoAd();
        		}                        
        	}
        	if ( mAdActiveList.get(m_CurrentService).compareTo("SMAATO") == 0 )
        	{ 
        		if ( !AxSmaatoAds.initialize(mContext, mActivity, mLayout) )
        		{
        			AxSmaatoAds.ManualReloadVideoAd();
        			AxSmaatoAds.ManualReloadRewardedVideoAd();
        		}                                
        	}
	    }
    }
    
    /**
     * Returns 0 before initialize, which the ad callbacks read as mode 0 and reload on close.
     */
    public static int GetCurrentAdDisplayMode()
    {
    	int ret = 0;
    	if ( sInstance != null )
    		ret = sInstance.m_CurrentMode;
    	return ret;
    }

    public static int OnRewardAdClosed()
    {
    	int ret = 0;
		if ( sInstance != null )
		{
	      	 switch ( sInstance.m_CurrentMode )
	      	 {
	      	 	case 1:
				    // ---- MODE 1 -------------------------------------------------------------
	      	 		// -- list is 1 offset as elem[0] is the cfg logic, so we manually skip it --
				    // -------------------------------------------------------------------------
	      	 		sInstance.m_CurrentService ++;
	      	 		// Wraps past the end back to 1, never 0, because element 0 is the mode word;
	      	 		// with three entries it goes 1, 2, 1, 2.
	      	 		if ( sInstance.m_CurrentService >= sInstance.mAdActiveList.size() )
	      	 			sInstance.m_CurrentService = 1;
	      	 		
	      	 		// The branches are empty; the next service is started or reloaded below.
	      	 		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("ADMOB") == 0 ) {}
	      	 		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("SMAATO") == 0 ) {}                        
	      	 		sInstance.InitPreloadActiveService();
	      	 	break;
	      	 }
	      	 ret = sInstance.m_CurrentMode;
		}     
    	return ret;
    }
    
    // ********************************************************
    // Call out to Rewarded video
    // ********************************************************
    public static void ShowRewardedVideo()
    {
    	if ( sInstance != null && sInstance.m_CurrentService < sInstance.mAdActiveList.size() )
    	{
    		
    		// Services other than ADMOB and SMAATO match neither branch and the call does nothing.
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("ADMOB") == 0 )
    			AxFirebaseAds.ShowRewardedVideo();
			
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("SMAATO") == 0 )
    			AxSmaatoAds.ShowRewardedVideo();
    	}
    }
    
    // ********************************************************
    // Call out to Interstitial
    // ********************************************************
    public static void ShowInterstitial()
    {
    	if ( sInstance != null && sInstance.m_CurrentService < sInstance.mAdActiveList.size() )
    	{
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("ADMOB") == 0 )
    			AxFirebaseAds.ShowInterstitial();
			
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("SMAATO") == 0 )
    			AxSmaatoAds.ShowInterstitial();
    	}
    }
    
    // ********************************************************
    // Call out to Reload a rewarded video
    // ********************************************************
    public static void ManualReloadRewardedVideoAd()
    {
    	if ( sInstance != null && sInstance.m_CurrentService < sInstance.mAdActiveList.size() )
    	{
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("ADMOB") == 0 )
    			AxFirebaseAds.ManualReloadRewardedVideoAd();
			
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("SMAATO") == 0 )
    			AxSmaatoAds.ManualReloadRewardedVideoAd();
    	}
    }
    
    // ********************************************************
    // Call out to Reload a normal video
    // ********************************************************
    public static void ManualReloadVideoAd()
    {
    	if ( sInstance != null && sInstance.m_CurrentService < sInstance.mAdActiveList.size() )
    	{
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("ADMOB") == 0 )
    			AxFirebaseAds.ManualReloadVideoAd();
			
    		if ( sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo("SMAATO") == 0 )
    			AxSmaatoAds.ManualReloadVideoAd();
    	}
    }
    
    /**
     * Forwards only to the AdMob hook; the Smaato side gets no lifecycle calls from here.
     */
    public void InternalStartHook()
    {
    	AxFirebaseAds.OnStartHook();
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
    		AxFirebaseAds.OnResumeHook();
    	}
    }
    
    public static void OnPauseHook()
    {
    	if ( sInstance != null )
    	{
    		AxFirebaseAds.OnPauseHook();
    	}
    }
    
    public static void OnStopHook()
    {
    	if ( sInstance != null )
    	{
    		AxFirebaseAds.OnStopHook();
    	}
    }    
    
    public static void OnDestroyHook()
    {
    	if ( sInstance != null )
    	{
    		AxFirebaseAds.OnDestroyHook();
    	}
    }          
        
    public static boolean OnBackPressedHook()
    {
    	if ( sInstance != null )
    	{
    		AxFirebaseAds.OnBackPressedHook();
    	}
    	// Always false, so the caller keeps its own back-button handling whatever the ad classes
    	// do.
    	return false;
    }                
}
