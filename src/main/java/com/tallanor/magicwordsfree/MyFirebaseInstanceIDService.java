package com.tallanor.magicwordsfree;

import android.util.Log;

import com.tallanor.axcore.AxCoreLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Forwards each refreshed push token to the native script engine.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "REG_Token";

    public MyFirebaseInstanceIDService() {
    }

    // called when token changes or is refreshed
    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token received");
        // The token is pasted into the script text unescaped by sendRegistrationToServer.
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String refreshedToken) {
        Log.d(TAG, "Refreshed token received");
        // Posts the token's script to the engine once; no server call is made here.
        AxCoreLib.postAxScript("Log(Refreshed token) RunMacro(OnHandleGCM,"+refreshedToken+")");
    }
}
