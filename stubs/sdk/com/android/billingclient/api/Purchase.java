// Stand-in for the Google Play Billing library, which cannot be had here; see README.md.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String mSku;
    private final String mPurchaseToken;
    private final String mPackageName;

    /**
     * Takes the fields directly, while the real Purchase is built from the Play Store's purchase
     * JSON and signature.
     */
    Purchase(String sku, String purchaseToken, String packageName) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mPackageName = packageName;
    }

    public String getSku() { return mSku; }

    public String getPurchaseToken() { return mPurchaseToken; }

    public String getPackageName() { return mPackageName; }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() { return mResponseCode; }

        public List<Purchase> getPurchasesList() { return mPurchasesList; }
    }
}
