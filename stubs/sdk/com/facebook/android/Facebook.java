// Stand-in for the old Facebook Android SDK, which cannot be had here; see README.md.
// There is no Facebook here: a login is reported cancelled, and a request is kept and answered
// "false", as for a user who is not signed in.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
    private String mAccessToken;
    private long mAccessExpires;
    public final List<String> requests = new ArrayList<>();
    public Bundle lastParameters;
    public DialogListener authorizeListener;

    public Facebook(String appId) {}

    public void setAccessToken(String token) { mAccessToken = token; }

    public void setAccessExpires(long time) { mAccessExpires = time; }

    // An expiry of 0 never expires.
    public boolean isSessionValid() {
        return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    /**
     * No login is shown; the SDK opens a login dialog.
     */
    public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        authorizeListener = listener;
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    public String request(String graphPath) {
        return request(graphPath, new Bundle(), "GET");
    }

    /**
     * No network call; the SDK sends this to the Graph API.
     */
    public String request(String graphPath, Bundle parameters, String httpMethod) {
        requests.add(httpMethod + " " + graphPath);
        lastParameters = parameters;
        return "false";
    }

    public static interface DialogListener {
        public void onComplete(Bundle values);
        public void onFacebookError(FacebookError e);
        public void onError(DialogError e);
        public void onCancel();
    }
}
