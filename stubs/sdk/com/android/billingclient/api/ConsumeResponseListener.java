// Stand-in for the Google Play Billing library, which cannot be had here; see README.md.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
