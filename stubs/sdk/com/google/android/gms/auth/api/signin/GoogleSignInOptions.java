// Stand-in for Google Play services (sign-in, Games), which cannot be had here; see README.md.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        /**
         * The options given are ignored here, while the real builder starts from them.
         */
        public Builder(GoogleSignInOptions options) {}

        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
