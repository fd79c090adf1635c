// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
// Nobody is signed in: a silent sign-in fails at once, and the sign-in screen's result succeeds
// only with an account that a test put into it under EXTRA_ACCOUNT; no result intent gives no
// result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "signInAccount";
    public int signOuts;

    public Intent getSignInIntent(GoogleApiClient client) { return new Intent(ACTION_SIGN_IN); }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signOuts++;
        return new PendingResult<>(new Status());
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(null));
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return data == null ? null : new GoogleSignInResult((GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT));
    }
}
