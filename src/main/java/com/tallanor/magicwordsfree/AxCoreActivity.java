/*
 * Hosts the engine in one activity. onCreate sets a RelativeLayout as the content view and
 * initializes the Play Games, keyboard and billing helpers. Lifecycle, back-key and
 * activity-result events are forwarded to AxAdManager, AxGooglePlayGames and AxCoreLib. The GL
 * view is added on the first window focus. Commands passed to AdControlQue go into three parallel
 * 10-slot arrays, and a posted CommandQue run takes one slot and dispatches on the command string.
 * onStop sets RESTOREREQUIRED and runs the interrupt scripts; regaining focus runs the end scripts
 * when that flag reads TRUE.
 */
package com.tallanor.magicwordsfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AxAdManager;
import com.tallanor.axcore.AxCoreLib;
import com.tallanor.axcore.AxGoogleBilling;
import com.tallanor.axcore.AxGooglePlayGames;
import com.tallanor.axcore.AxKeyboard;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

public class AxCoreActivity extends FragmentActivity {

    private Context m_context;
    FragmentActivity m_activity;
    EditText    mEditBox;
    RelativeLayout mLayout;
    AxCoreView mGLView;
    private GoogleApiClient mGoogleApiClient;

    int m_cmdStoreWriteIndex;
    int m_cmdStoreReadIndex;
    /**
     * Slot i of each of the three arrays holds one command's fields. The write and read indexes
     * move separately, each wrapping from 10 back to 0.
     */
    String[] m_cmdStore;
    String[] m_paramStore;
    String[] m_param2Store;

    /**
     * Hold the command most recently taken from the ring by CommandQue.
     */
    String m_adCmd;
    String m_adAlign;
    String m_adParam2;

    Handler mHandler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Created in onCreate on the main thread, so the runnables posted to it (the quit action
        // and CommandQue) run on the UI thread.
        mHandler = new Handler();

        mGLView = null;
        // A height of zero marks the GL view as not yet added; onWindowFocusChanged treats any
        // value of 1.0 or below this way.
        cs_height = 0;
        cs_width = 0;

        m_cmdStoreReadIndex = 0;
        m_cmdStoreWriteIndex = 0;
        m_cmdStore = new String[10];
        m_paramStore = new String[10];
        m_param2Store = new String[10];

        mLayout = new RelativeLayout(this);
        setContentView(mLayout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The helpers receive the Application context, kept apart from the activity reference that
        // is passed alongside it.
        m_context = this.getApplication();
        m_activity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AxGooglePlayGames.initialize(m_context,m_activity);
        AxKeyboard.initialize(m_context, m_activity, mLayout);
        AxGoogleBilling.initialize(m_context, m_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        AxAdManager.OnStartHook();
        AxGooglePlayGames.OnStartHook();
    }

    @Override
    public void onStop() {
        Log.e("AX", "onStop() called");
        // The flag is set before the interrupt scripts run, so the next focus gain knows to call
        // processInteruptEndScripts.
        AxCoreLib.SetGlobalValue("RESTOREREQUIRED", "TRUE");
        AxCoreLib.processInteruptScripts();
        super.onStop();
        AxAdManager.OnStopHook();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AxAdManager.OnDestroyHook();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("AX", "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        AxGooglePlayGames.onActivityResultHook(requestCode, responseCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, msg);
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, msg);
        }
        return super.onKeyUp(keyCode, msg);
    }

    float cs_height;
    float cs_width;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (!hasFocus) {
            Log.e("AX", "onWindowFocusChanged false");
            if (mGLView != null) {
                // Losing focus only calls the minor pause; the full GL pause happens in onPause.
                mGLView.onPauseMinor();
            }
        } else {
            // The GL view is created once, sized to the display, on first focus
            if (cs_height <= 1.0f) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int layoutWidth = dm.widthPixels;
                int layoutHeight = dm.heightPixels;
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                Log.i("AX", "Focused Display Density Detected " + dm.density);
                Log.i("AX", "Focused Display Width " + layoutWidth);
                Log.i("AX", "Focused Display Height " + layoutHeight);

                if (mGLView == null) {
                    mGLView = new AxCoreView(this, this);
                }
                // Storing the real height skips this block on later focus gains. Adding the same
                // view a second time would fail, because it already has a parent.
                cs_height = layoutHeight;
                cs_width = layoutWidth;
                mLayout.addView(mGLView, lparams);
            }
            if (mGLView != null) {
                mGLView.onResumeMinor();
            }
            // The flag is compared ignoring case, so any casing of TRUE triggers the end scripts.
            if (AxCoreLib.GetGlobalValue("RESTOREREQUIRED").compareToIgnoreCase("TRUE") == 0) {
                AxCoreLib.processInteruptEndScripts();
            }

            Log.e("AX", "onWindowFocusChanged true");
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {

        // When the ad manager returns false, the back press goes to the script as SYS_BACKBTN.
        // super.onBackPressed is never called, so back never finishes the activity directly.
        if (AxAdManager.OnBackPressedHook() == false) {
            AxCoreLib.postAxScript("RunMacro(SYS_BACKBTN)");
        }
    }


    // If the game is paused, notify it that the
    // game is paused
    @Override
    protected void onPause() {
        super.onPause();

        AxAdManager.OnPauseHook();

        if (mGLView != null) {
            mGLView.onPause();
        }
    }

    // If the game is resumed, notify it that the
    // game is running
    @Override
    protected void onResume() {
        super.onResume();

        AxAdManager.OnResumeHook();

        if (mGLView != null) {
            mGLView.onResume();
        }
    }

    private Runnable FcQuitApplication = new Runnable() {
        public void run() {
            Log.e("AX","QuitApp");
            // Sends the whole task to the background rather than finishing the activity; FcQuitNow
            // runs this after a 5 ms delay.
            moveTaskToBack(true);
        }
    };

    public void FcQuitNow() {
        mHandler.postDelayed(FcQuitApplication, 5);
    }

    // Stores the command in a 10-slot ring buffer and schedules its processing
    public void AdControlQue(String cmd, String align, String param2) {
        // Up to ten commands can wait. With none read yet, the eleventh write wraps to slot 0 and
        // overwrites the first command before it is read.
        m_cmdStore[m_cmdStoreWriteIndex] = cmd;
        m_paramStore[m_cmdStoreWriteIndex] = align;
        m_param2Store[m_cmdStoreWriteIndex] = param2;
        m_cmdStoreWriteIndex++;
        if (m_cmdStoreWriteIndex == 10) {
            m_cmdStoreWriteIndex = 0;
        }
        // Each call posts one run and each run takes one slot, so commands are handled in the
        // order they were queued.
        mHandler.postDelayed(CommandQue, 1);
    }

    final Runnable CommandQue = new Runnable() {
        public void run() {
            m_adCmd = m_cmdStore[m_cmdStoreReadIndex];
            m_adAlign = m_paramStore[m_cmdStoreReadIndex];
            m_adParam2 = m_param2Store[m_cmdStoreReadIndex];
            m_cmdStoreReadIndex++;
            if (m_cmdStoreReadIndex == 10) {
                m_cmdStoreReadIndex = 0;
            }

            Log.e("AX","ADINTERFACE:" + m_adCmd + " param1:" + m_adAlign);

            // Matching is exact and case-sensitive; a command that matches no branch is only
            // logged.
            if (m_adCmd.compareTo("SYS_SHOWKEYBOARD") == 0) {
                AxKeyboard.showKeyboard();
            }
            else if (m_adCmd.compareTo("SYS_HIDEKEYBOARD") == 0) {
                AxKeyboard.hideKeyboard();

            }
            else if (m_adCmd.compareTo("SYS_REGPUSH") == 0) {
                try {
                    String tokenAny = FirebaseInstanceId.getInstance().getToken();
                    // A null token becomes the text "null" in the macro. Any exception is
                    // swallowed, and then no macro is posted.
                    AxCoreLib.postAxScript("RunMacro(OnHandleGCM,0," + tokenAny + ")");
                } catch (Exception e) {

                }

            }
            else if (m_adCmd.compareTo("SYS_AD_INIT") == 0) {
                // The ad manager is set up only by this command, not in onCreate, always with the
                // fixed provider list "PURE,ADMOB".
                AxAdManager.initialize("PURE,ADMOB", m_context, m_activity, mLayout);
            }
            else if (m_adCmd.compareTo("SYS_ADVIDEO_REWARDED") == 0) {
                AxAdManager.ShowRewardedVideo();
            }
            else if (m_adCmd.compareTo("SYS_ADVIDEO_REWARDED_RELOAD") == 0) {
                AxAdManager.ManualReloadRewardedVideoAd();
            }
            else if (m_adCmd.compareTo("SYS_ADVIDEO") == 0) {
                AxAdManager.ShowInterstitial();
            }
            else if (m_adCmd.compareTo("SYS_ADVIDEO_RELOAD") == 0) {
                AxAdManager.ManualReloadVideoAd();
            }
            else if (m_adCmd.compareTo("SYS_SIGNIN_GOOGLEPLAY") == 0) {
                AxGooglePlayGames.GetOrRequestSignin();
            }
            else if (m_adCmd.compareTo("SYS_SILENTSIGNIN_GOOGLEPLAY") == 0) {
                // Signs in without the sign-in screen.
                AxGooglePlayGames.silentSignIn();
            }
            else if (m_adCmd.compareTo("SYS_BILLING_ADDSKU") == 0) {
                // For billing commands the align field carries the SKU string.
                AxGoogleBilling.AddSku(m_adAlign);
            }
            else if (m_adCmd.compareTo("SYS_BILLING_INIT") == 0) {
                AxGoogleBilling.ConnectToStoreInterface();
            }
            else if (m_adCmd.compareTo("SYS_BILLING_PURCHASE") == 0) {
                AxGoogleBilling.Purchase(m_adAlign);
            }
        }
    };
}
