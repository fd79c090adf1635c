// Stand-in for the Google Play Billing library, which cannot be had here; see README.md.
// A local store that answers unpaid: it sells what a test put in its catalogue, owns only what a
// test's own call made owned, and cancels each purchase unless a test's own call lets the next
// one through.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static boolean letNextPurchaseThrough;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final PurchasesUpdatedListener mListener;

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        Builder(Context context) { mContext = context; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() { return new BillingClient(mContext, mListener); }
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    // Makes a purchase of the SKU owned, as a test's own call.
    public static Purchase own(String sku, String packageName) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), packageName);
        owned.add(purchase);
        return purchase;
    }

    /**
     * Always answers OK and never calls onBillingServiceDisconnected, unlike the real client,
     * which reports a lost Play Store connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMain.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) details.add(catalogue.get(sku));
        }
        mMain.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Ignores activity and shows no purchase screen, where the real client opens the Play purchase
     * flow from it.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!letNextPurchaseThrough) {
            mMain.post(() -> mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
            return BillingResponse.OK;
        }
        letNextPurchaseThrough = false;
        List<Purchase> bought = new ArrayList<>();
        bought.add(own(params.getSku(), mContext.getPackageName()));
        mMain.post(() -> mListener.onPurchasesUpdated(BillingResponse.OK, bought));
        return BillingResponse.OK;
    }

    /**
     * Ignores skuType, so every owned purchase comes back, where the real client gives only those
     * of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        int code = consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mMain.post(() -> listener.onConsumeResponse(code, purchaseToken));
    }
}
