// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;

    GoogleSignInResult(GoogleSignInAccount account) { mAccount = account; }

    public boolean isSuccess() { return mAccount != null; }

    public GoogleSignInAccount getSignInAccount() { return mAccount; }
}
