// Stand-in for the Google Play Billing library, which cannot be had here; see README.md.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    // A product for the store's catalogue, made by a test.
    public SkuDetails(String sku, String price, String title, String description) {
        mSku = sku;
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    public String getSku() { return mSku; }

    public String getPrice() { return mPrice; }

    public String getTitle() { return mTitle; }

    public String getDescription() { return mDescription; }
}
