/*
 * Hosts the game in one full-screen activity: it stacks a Mobclix banner over the OpenGL surface,
 * keeps the screen awake, builds a device identifier and hands it, with the locale language, to
 * the native engine. The renderer thread calls back into CallFacebookInterface, LikeArbDialog and
 * postOnWall. The first two post Runnables to mHandler so the Facebook dialogs open on the UI
 * thread, while postOnWall makes its network requests on the calling thread. Login outcomes flow
 * through LoginDialogListener into SessionEvents, and a successful auth reaches the engine as
 * event 1. onPause tears down the wake lock, tilt input and music, and may end the process.
 */
package com.tallanor.magicwordsfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FbDialog;
import com.facebook.android.Util;
import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixIABRectangleMAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Locale;

public class AxCore extends Activity implements MobclixAdViewListener { 

	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	public Intent m_intent;
	
	// OpenGL View
	private AxCoreGLSurface mGLView;
	
	/**
	 * Device identifier handed to the engine together with the language code at the end of
	 * onCreate.
	 */
	String deviceUID = null;
	
    MobclixIABRectangleMAdView adview;
    MobclixMMABannerXLAdView adview_banner;
    RelativeLayout layout;
    /**
     * Screen size in pixels from the default display, read in onCreate and used by
     * onSuccessfulLoad to centre the banner.
     */
    float cs_width;
    float cs_height;
	
	
	/**
	 * Acquired once in onCreate and released in onPause.
	 */
	private PowerManager.WakeLock gWakeLock;
    Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    /**
     * Permissions requested by authorize when the restored session is not valid.
     */
    String fcPermissions[] = new String[] {"publish_stream","read_stream","offline_access"} ;
    /**
     * Set by LikeArbDialog on the caller's thread and read later on the UI thread by
     * LikeArbDialogCore.
     */
    String m_likeUrl;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Log.i("AX","OnCreate() 1.0.4.3");
	
	    // Local switch for all Mobclix setup below; with false, adview_banner is never created and
	    // only the GL view is added to the layout.
	    boolean UseAdvertisment = true;
		// Create the GLSurfaceView instance.
		mGLView = new AxCoreGLSurface(this);
		
		
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK holds the screen and keyboard backlight on while the game runs;
		// ON_AFTER_RELEASE restarts the screen timeout when the lock is released in onPause.
		gWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
		gWakeLock.acquire();
		

		
		WifiManager wm = (WifiManager) getBaseContext().getSystemService(Context.WIFI_SERVICE); //NEED WIFI PERMISSION
		deviceUID = "null";
		// The Wi-Fi MAC address wins over ANDROID_ID, and each is prefixed with "Android_"; if
		// both are null the identifier stays the literal string "null".
		if(wm != null && wm.getConnectionInfo().getMacAddress() != null)
			deviceUID =  "Android_" + wm.getConnectionInfo().getMacAddress();
		else
		if(Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID) != null) {
			deviceUID = "Android_" + Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
		}	
		
		layout = new RelativeLayout(this);
		// These fill-parent params apply only to the GL view; the banner is added with default
		// params until onSuccessfulLoad sizes and positions it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	
	    DisplayMetrics dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    cs_height = dm.heightPixels;
	    cs_width  = dm.widthPixels;
	
	    if(UseAdvertisment) {
		    Mobclix.onCreate(this);
	    	adview_banner = new MobclixMMABannerXLAdView(this);
	    	adview_banner.addMobclixAdViewListener(this);
	    }
	    
	    // Add order sets drawing order: the banner, added second, draws over the GL surface.
	    layout.addView(mGLView, lp); 
	    if(UseAdvertisment) {	
	    	layout.addView(adview_banner);
	    }
	    setContentView(layout);  
		
		Locale locale = Locale.getDefault();
		// The language of the default locale, such as "en".
		String languageCode = locale.getLanguage();
		AXJNILib.nativeSetDeviceUID(deviceUID,languageCode);
		
	    if(UseAdvertisment) {			    
		    adview_banner.getAd();
		    // The banner requests an ad but stays hidden; onSuccessfulLoad shows it, and
		    // onFailedLoad hides it with GONE.
		    adview_banner.setVisibility(View.INVISIBLE); 
	    }
	    
	}


	/**
	 * Entry point for renderer command 10; it runs on the GL thread, so it only stores the URL and
	 * defers the dialog.
	 */
	public void LikeArbDialog(String url) {
	    m_likeUrl = url;
	    // Show the dialog from the handler's thread.
	    mHandler.postDelayed(LikeArbWebsite, 1);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from the
	 * GL thread still run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable LikeArbWebsite = new Runnable() {
	    public void run() {
	    	LikeArbDialogCore();
	    }
	 };
	
    public void LikeArbDialogCore() {
        // The dialog outcome goes through LoginDialogListener, so finishing the Like dialog is
        // reported as a login success.
        new FbDialog(this, m_likeUrl, new LoginDialogListener()).show();
    }
	
	
	/**
	 * Entry point for renderer command 8.
	 */
	public void CallFacebookInterface() {
	    // Initialise Facebook from the handler's thread.
	    mHandler.postDelayed(mInitFacebookTask, 1);
	}

	private Runnable mInitFacebookTask = new Runnable() {
	    public void run() {
	    	InitFacebook();
	    }
	 };
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	}	
		
			
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		Log.e("AX","OnPause");
        // Blocks the UI thread for three seconds after the GL view has paused and before the wake
        // lock, sensor and music are released.
        try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Log.e("AX","end delay");
		
		// The isHeld check keeps a later onPause from releasing a lock that is no longer held,
		// which would throw.
		if(gWakeLock.isHeld()) {
			Log.e("AX", "wakelock released 1");
			gWakeLock.release();
		}
		
		// Stops music and unregisters the tilt listener.
		mGLView.TurnAccellerometerOff();
		
		// When the engine's cleanup returns 1, the whole process exits here instead of returning
		// from onPause.
		if(AXJNILib.nativeDestroy()==1) {
			Log.e("AX","cleanup exit 0");
			System.exit(0);
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming the surface also re-registers the accelerometer listener that onPause removed.
		mGLView.onResume();
	}
	
	
	
	/** MobClix AD SERVICE **/
    public void onSuccessfulLoad(MobclixAdView view) {
    	int offsetMargin;
    	int offsetMarginY;

    	// Centres the banner horizontally: on a 480-pixel-wide screen a 320-pixel ad gets a left
    	// margin of (480 - 320) / 2 = 80.
    	offsetMargin = (int)((cs_width - view.getWidth()) / 2);
    	offsetMarginY = (int)(cs_height - view.getHeight());
 	
    	
        RelativeLayout.LayoutParams  mobclixBannerView =new RelativeLayout.LayoutParams (view.getWidth(), view.getHeight());
        mobclixBannerView.leftMargin = offsetMargin;
        boolean forceBottom = false;
        if(forceBottom)
        	mobclixBannerView.topMargin = offsetMarginY;
        view.setLayoutParams(mobclixBannerView);
        view.setVisibility(View.VISIBLE);
    }
    
    public void onFailedLoad(MobclixAdView view, int errorCode) {
       // GONE, unlike the INVISIBLE set in onCreate, also takes the banner out of layout.
       view.setVisibility(View.GONE);
    }
    
    public String keywords() {
        // Keywords passed to the Mobclix ad server.
        return "demo,mobclix";
     }
    
    public String query() {
        return "query";
    }

    public boolean onOpenAllocationLoad(MobclixAdView view, int OpenAllocationCode){
    	return false;
    }

    public void onCustomAdTouchThrough(MobclixAdView view, String string){
    }

    public void onAdClick(MobclixAdView view) {
    }

    
	/**
	 * Runs on the UI thread through mInitFacebookTask; it restores a stored session and opens the
	 * login dialog only when that session is not valid.
	 */
	public void InitFacebook() {

		if (APP_ID == null) {
			Util.showAlert(this, "Warning",
					"Facebook Applicaton ID must be " +
					"specified before running this");
		}

		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
	    SessionEvents.addLogoutListener(new SampleLogoutListener());
	    
	    if(!mFacebook.isSessionValid()) {
	        mFacebook.authorize(this, fcPermissions, new LoginDialogListener());
	    }
	}

	 
			
	/**
	 * Called directly from the renderer for command 9, so both Graph requests run synchronously on
	 * the GL thread and hold up the frame until they return. Any exception is printed and
	 * swallowed, including the one raised when mFacebook is still null because InitFacebook has
	 * not run.
	 */
	public void postOnWall(String msg, String caption, String link) {
		Log.d("AX", "Testing graph API wall post");

		try {
			mFacebook.request("me");

			Bundle parameters = new Bundle();
			parameters.putString("message", msg);
			parameters.putString("description", caption);
			// An empty link is left out of the post; a null link throws and ends in the catch
			// below.
			if(link.length()>0)
				parameters.putString("link", link);

			String response = mFacebook.request("me/feed", parameters, "POST");
			Log.d("AX", "got response: " + response);
			if (response == null || response.equals("") ||
					response.equals("false")) {
				Log.v("AX", "Blank response");
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Shared by authorize and the Like dialog; every outcome, cancel included, becomes a
     * SessionEvents login success or error.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }

	
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
	    public void onLogoutBegin() {
	    }
	    
	    public void onLogoutFinish() {
	    }
	}
	

    /**
     * Registered with SessionEvents in InitFacebook; only success is passed on to the engine.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener {

    	public void onAuthSucceed() {
		  	Log.d("AX", "onAuthSucceed()");
			AXJNILib.nativeCallEvent(1); //FACEBOOK	
    	}

    	public void onAuthFail(String error) {
		  	Log.d("AX", "onAuthFail()");
    	}
    }    

}
