// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable here; the real account is Parcelable.
 */
public class GoogleSignInAccount implements Serializable {
    private final String mId;
    private final String mDisplayName;
    private final String mPhotoUrl;

    // An account for a sign-in result, made by a test.
    public GoogleSignInAccount(String id, String displayName, String photoUrl) {
        mId = id;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getId() { return mId; }

    public String getDisplayName() { return mDisplayName; }

    public Uri getPhotoUrl() { return mPhotoUrl == null ? null : Uri.parse(mPhotoUrl); }
}
