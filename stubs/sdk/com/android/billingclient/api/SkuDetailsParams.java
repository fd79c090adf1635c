// Stand-in for the Google Play Billing library, which cannot be had here; see README.md.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) { mParams.skus = skus; return this; }

        /**
         * The type is dropped here; Play Billing queries by it.
         */
        public Builder setType(String type) { return this; }

        public SkuDetailsParams build() { return mParams; }
    }
}
