// Stand-in for the Google Play Billing library, which cannot be had here; see README.md.
package com.android.billingclient.api;

public class BillingFlowParams {
    private String mSku;

    public String getSku() { return mSku; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) { mParams.mSku = sku; return this; }

        /**
         * The type is dropped here, unlike Play Billing, which keeps it for the flow.
         */
        public Builder setType(String type) { return this; }

        public BillingFlowParams build() { return mParams; }
    }
}
