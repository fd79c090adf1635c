// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
    /**
     * A string here, unlike Play services, where this is an Api object.
     */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
