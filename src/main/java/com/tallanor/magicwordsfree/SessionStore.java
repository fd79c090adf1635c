package com.tallanor.magicwordsfree;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session in the app's preferences.
 */
public class SessionStore {

    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String KEY = "facebook-session";

    // Restores the saved token and its expiry; true when the session is valid.
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // A missing key reads as a null token or an expiry of 0, so a session never saved restores
        // with no token.
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        // Whether the session is valid is left to isSessionValid on the restored values.
        return session.isSessionValid();
    }
}
