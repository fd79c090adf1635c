// Stand-in for the Google Mobile Ads SDK (AdMob), which cannot be had here; see README.md.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
