/*
 * Wraps Google sign-in and Play Games as one static instance tied to the current activity. The
 * constructor builds a GoogleApiClient that is auto-managed by that activity. Sign-in is attempted
 * silently through silentSignIn or OnStartHook, or interactively through signIn, whose result must
 * be forwarded through onActivityResultHook. Every sign-in outcome goes through
 * handleSignInResult, which caches the account's name, photo address and ID, sets mIsConnected and
 * posts a SOCIAL_SIGNIN script to the engine. Leaderboard and achievement calls check the API
 * client's own connection state, not mIsConnected, and do nothing when it is not connected.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.concurrent.atomic.AtomicInteger;

public class AxGooglePlayGames implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    private Context mContext;
    private FragmentActivity mActivity;

    /**
     * Request code for the sign-in screen; onActivityResultHook acts only on results that carry
     * it. The leaderboard and achievement codes are passed when those screens open, and their
     * results are not handled here.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_LEADERBOARD = 1006;
    private static final int REQUEST_ACHIEVEMENTS = 1007;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Set true only by a successful handleSignInResult and cleared by signOut or a failed result;
     * isSignedIn reports it.
     */
    boolean mIsConnected = false;
    private static AxGooglePlayGames sInstance;

    /**
     * Profile of the signed-in account, empty when signed out; GetOrRequestSignin posts these
     * values to the engine again.
     */
    String  mDisplayName ="";
    String  mPhotoUrl ="";
    String  mUniqueAccountID = "";

    String regid;

    AtomicInteger msgId = new AtomicInteger();

    private AxGooglePlayGames(Context context, FragmentActivity activity)
    {
        mActivity = activity;
        mContext = context;
        mIsConnected = false;
        mGoogleApiClient = null;
        mDisplayName = "";
        mPhotoUrl = "";
        mUniqueAccountID = "";

        try {
            // Uses the default sign-in options. enableAutoManage connects and disconnects the
            // client with the activity's lifecycle and sends failures to onConnectionFailed.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .build();
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .enableAutoManage(mActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addApi(Games.API)
                    .build();
        }
        catch(Exception e)
        {
            // A build failure is only logged, and mGoogleApiClient stays null.
            Log.d("AX", "AxGooglePlay initializing failed"+e.toString());
        }
    }

    /**
     * Rebuilds the instance whenever the activity changes, so the client is bound to the latest
     * activity passed in and the old cached profile is dropped.
     */
    public static void initialize(Context context, FragmentActivity activity)
    {
        if(sInstance == null || sInstance.mActivity != activity)
        {
            sInstance = new AxGooglePlayGames(context, activity);
        }
    }

    // Signs in the user.
    public static void signIn()
    {
        // Opens the interactive sign-in screen. The result arrives in the activity's
        // onActivityResult, which has to pass it to onActivityResultHook before the profile is
        // stored.
        if (sInstance != null)
        {
            try {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(sInstance.mGoogleApiClient);
                sInstance.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
            catch(Exception e)
            {
                Log.d("AX", "AxGooglePlay getSignInIntent initializing failed"+e.toString());
            }

            Log.d("AX", "signIn called:");
        }
    }

    /**
     * Clears the cached profile and the flag at once, before the asynchronous sign-out finishes.
     * The result callback is empty, and no script is posted to the engine.
     */
    public static void signOut()
    {
        if (sInstance != null)
        {
            sInstance.mIsConnected = false;
            sInstance.mDisplayName = "";
            sInstance.mPhotoUrl = "";
            sInstance.mUniqueAccountID = "";
            Auth.GoogleSignInApi.signOut(sInstance.mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });
        }
    }

    public static boolean isSignedIn()
    {
        // Reads only the cached flag, so it is false before initialize, after signOut and after
        // any failed result.
        if(sInstance != null && sInstance.mIsConnected)
        {
            return true;
        }

        return false;
    }

    public static void silentSignIn()
    {
        // Tries sign-in without UI. A cached result that is already done is handled synchronously
        // on this thread; otherwise handleSignInResult runs later from the callback. Either way
        // the engine receives a SOCIAL_SIGNIN script, and the success log below means only that
        // the request was made.
        if (sInstance != null)
        {
            try {
                Log.d("AX", "silentSignIn called:");
                OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(sInstance.mGoogleApiClient);
                if (opr.isDone()) {
                    Log.d("AX", "Got cached sign-in");
                    GoogleSignInResult result = opr.get();
                    sInstance.handleSignInResult(result);
                } else {
                    opr.setResultCallback(new ResultCallback<GoogleSignInResult>()
                    {
                        @Override
                        public void onResult(GoogleSignInResult googleSignInResult) {
                            Log.e("AX", "onResult GoogleSignInResult");
                            sInstance.handleSignInResult(googleSignInResult);
                        }
                    });
                }
                Log.d("AX", "AxGooglePlay games initializing success");
            }
            catch(IllegalStateException e)
            {
                Log.d("AX", "AxGooglePlay initializing failed"+e.toString());
            }
            catch(Exception e)
            {
                Log.d("AX", "AxGooglePlay initializing failed"+e.toString());
            }
        }
    }


    public static boolean GetOrRequestSignin()
    {
        // Returns false only when not initialized or when the cached display name is null;
        // otherwise it returns true after it either posts the cached profile to the engine again
        // or starts signIn when no name is cached. For example, after a successful silent sign-in
        // it posts the same SOCIAL_SIGNIN script again without contacting the service.
        if(sInstance != null && sInstance.mDisplayName != null) {
                if (sInstance.mDisplayName.length() > 0) {
                    AxCoreLib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES," + sInstance.mDisplayName + "," + sInstance.mPhotoUrl + "," + sInstance.mUniqueAccountID + ")");
                } else {
                    signIn();
                }

            return true;
        }
        return false;
    }

    public static void OnStartHook()
    {
        // Runs the same silent sign-in sequence as silentSignIn, under a separate entry point.
        if (sInstance != null)
        {
            try {
                Log.d("AX", "silentSignIn called:");
                OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(sInstance.mGoogleApiClient);
                if (opr.isDone()) {
                    Log.d("AX", "Got cached sign-in");
                    GoogleSignInResult result = opr.get();
                    sInstance.handleSignInResult(result);
                } else {
                    opr.setResultCallback(new ResultCallback<GoogleSignInResult>()
                    {
                        @Override
                        public void onResult(GoogleSignInResult googleSignInResult) {
                            Log.e("AX", "onResult GoogleSignInResult");
                            sInstance.handleSignInResult(googleSignInResult);
                        }
                    });
                }
                Log.d("AX", "AxGooglePlay games initializing success");
            }
            catch(IllegalStateException e)
            {
                Log.d("AX", "AxGooglePlay initializing failed"+e.toString());
            }
            catch(Exception e)
            {
                Log.d("AX", "AxGooglePlay initializing failed"+e.toString());
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result)
    {
        // The only place where mIsConnected becomes true; a null result counts as a failure.
        if (result != null && result.isSuccess())
        {
            // Signed in successfully.
            Log.d("AX", "handleSignInResult:"+result.isSuccess());
            GoogleSignInAccount acct = result.getSignInAccount();
            String uniqueAccountID = acct.getId();
            String displayName = acct.getDisplayName();
            Uri photoUrlUri = acct.getPhotoUrl();
            String photoUrl = "";

            // An account without a photo keeps an empty string. Otherwise every "https" in the
            // address becomes "http" and a fixed size query is appended.
            if(photoUrlUri != null)
            {
                photoUrl = photoUrlUri.toString();
                photoUrl = photoUrl.replace("https", "http");
                photoUrl += "?sz=64";
            }

            mDisplayName = displayName;
            mPhotoUrl = photoUrl;
            mUniqueAccountID = uniqueAccountID;

            // After the GOOGLEPLAYGAMES tag the engine receives the display name, photo address
            // and account ID, in that order and separated by commas.
            AxCoreLib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES," + mDisplayName + "," + mPhotoUrl + "," + mUniqueAccountID + ")");
            mIsConnected = true;
        }
        else
        {
            Log.d("AX", "handleSignInResult:false");
            mIsConnected = false;
            mDisplayName = "";
            mPhotoUrl = "";
            mUniqueAccountID = "";
            // A failure posts NOTSIGNEDIN followed by three empty fields, which keeps the same
            // argument count as the success script.
            AxCoreLib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,NOTSIGNEDIN,,,)");
        }
    }

    public static void onActivityResultHook(int requestCode, int resultCode, Intent data)
    {
        // Other request codes, including the leaderboard and achievement ones, are ignored.
        if (sInstance != null && requestCode == RC_SIGN_IN)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            sInstance.handleSignInResult(result);
        }
    }

    public static void SubmitLeaderboardEvent(String leaderBoardUid,  int score)
    {
        // The score is submitted only while the API client is connected; otherwise it is dropped
        // without a log, and exceptions are logged and swallowed.
        if(sInstance == null)
            return;
        try {
            if(sInstance.mGoogleApiClient.isConnected())
            {
                Games.Leaderboards.submitScore(sInstance.mGoogleApiClient, leaderBoardUid, score);
            }
        }
        catch(Exception e)
        {
            Log.d("AX", "SubmitLeaderboardEvent failed"+e.toString());
        }
    }

    public static void ShowAchievements()
    {
        // Opens the achievements screen under REQUEST_ACHIEVEMENTS while connected; otherwise
        // nothing happens.
        if(sInstance == null)
            return;
        try {
            if(sInstance.mGoogleApiClient.isConnected())
            {
                sInstance.mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(sInstance.mGoogleApiClient), REQUEST_ACHIEVEMENTS);
            }
        }
        catch(Exception e)
        {
            Log.d("AX", "ShowAchievements failed"+e.toString());
        }


    }

    public static void InviteFriends()
    {


    }

    public static void ShowLeaderboards(String leaderboardID)
    {
        // Opens the screen for a single leaderboard ID while connected; otherwise nothing happens.
        if(sInstance == null)
            return;
        try {
            if(sInstance.mGoogleApiClient.isConnected())
            {
                sInstance.mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(sInstance.mGoogleApiClient, leaderboardID), REQUEST_LEADERBOARD);
            }
        }
        catch(Exception e)
        {
            Log.d("AX", "ShowLeaderboards failed"+e.toString());
        }

    }


    // The progress value is ignored; the achievement is always unlocked.
    public static void SubmitAchievementEvent(String achievementUid, float achievementProgress)
    {
        // Unlocks the achievement outright while connected; no result is posted back to the
        // engine.
        if(sInstance == null)
            return;

        try {
            if(sInstance.mGoogleApiClient.isConnected()) {
                Games.Achievements.unlock(sInstance.mGoogleApiClient, achievementUid);
            }
        }
        catch(Exception e)
        {
            Log.d("AX", "SubmitAchievementEvent failed"+e.toString());
        }
    }

    /**
     * These connection callbacks only log; none of them changes mIsConnected or the cached
     * profile.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        Log.d("AX", "!!!!!!!!!!!!!!!signin onConnected");
    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("AX", "!!!!!!!!!!!!!!!signin onConnectionSuspended");
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("AX", "!!!!!!!!!!!!!!!signin onConnectionFailed");
    }
}
