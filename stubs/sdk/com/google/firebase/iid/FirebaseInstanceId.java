// Stand-in for Firebase instance ids, which cannot be had here; see README.md.
// The token of this install is made once, at random.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final String mToken = UUID.randomUUID().toString();

    /**
     * The token is never null here, unlike Firebase, whose getToken() gives null until one is
     * made.
     */
    public static FirebaseInstanceId getInstance() { return sInstance; }

    public String getToken() { return mToken; }
}
