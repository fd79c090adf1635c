/*
 * Wraps the Play billing client as one static instance that the engine drives through static
 * calls. The expected order is initialize, then AddSku for each product, then
 * ConnectToStoreInterface. Once the connection reports OK, the product details are queried and
 * posted to the engine as script text, and any purchases still owned are reported and consumed.
 * Purchase only launches the store flow; its outcome reaches onPurchasesUpdated because the
 * instance registers itself as the purchases listener. Each completed purchase is posted as a
 * receipt script and then consumed, which lets it be bought again.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class AxGoogleBilling  implements PurchasesUpdatedListener
{
    private Context mContext;

    /**
     * Product IDs whose details are requested once connected; they must be added before the
     * connection completes, because GetStoreWhatsForSale reads the list only at that point.
     */
    List<String> mSkuList = new ArrayList<>();

    private BillingClient mBillingClient;

    private FragmentActivity mActivity;

    /**
     * Shared instance behind every static entry point; null until initialize runs.
     */
    private static AxGoogleBilling sInstance;

    final String TAG = "AxGoogleBilling";

    /**
     * Set true only when setup returns OK and cleared on disconnect; executeServiceRequest checks
     * it before purchases are queried.
     */
    boolean mBillingSystemConnected = false;

    private AxGoogleBilling(Context context, FragmentActivity activity)
    {
        mActivity = activity;
        mContext = context;
    }

    /**
     * Creates the instance only on the first call; later calls, even with a different activity,
     * keep the first context and activity.
     */
    public static void initialize(Context context, FragmentActivity activity)
    {
        if(sInstance == null)
        {
            sInstance = new AxGoogleBilling(context, activity);
        }
    }

    /**
     * A call before initialize only logs, and the ID is dropped. Duplicate IDs are not filtered
     * out.
     */
    public static void AddSku(String skuID)
    {
        if (sInstance == null)
        {
            Log.d("AX", "AxGoogleBilling must be initialize before adding sku:" +skuID);
        }
        else
        {
            sInstance.mSkuList.add(skuID);
        }
    }

    public static void ConnectToStoreInterface()
    {
        if (sInstance == null)
        {
            Log.d("AX", "AxGoogleBilling must be initialize before calling ConnectToStoreInterface");
        }
        else
        {
            try {
                // A new client is built on every call and replaces any earlier one;
                // setListener(sInstance) routes purchase results to onPurchasesUpdated.
                sInstance.mBillingClient = BillingClient.newBuilder(sInstance.mActivity).setListener(sInstance).build();

                sInstance.mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int billingResponseCode) {
                        // Any other setup code leaves the flag false, and neither query runs.
                        if (billingResponseCode == BillingClient.BillingResponse.OK) {
                            // The billing client is ready. You can query purchases here.
                            sInstance.mBillingSystemConnected = true;
                            Log.d(sInstance.TAG, "AxGoogleBilling initializing connected");

                            // Both queries run only after a successful setup, because they use the
                            // client connected here.
                            sInstance.GetStoreWhatsForSale();
                            sInstance.queryPurchases();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        sInstance.mBillingSystemConnected = false;
                        Log.d(sInstance.TAG, "AxGoogleBilling onBillingServiceDisconnected");
                    }
                });
            }
            catch(Exception e)
            {
                // A failure while building or starting the client is only logged and leaves the
                // connected flag unchanged.
                Log.d("AX", "AxGoogleBilling initializing failed" + e.toString());
            }
        }
    }

    /**
     * Requests INAPP details for every ID in mSkuList; the answer arrives asynchronously in the
     * listener below.
     */
    private void GetStoreWhatsForSale()
    {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP);

        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
            {
                // Process the result.
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null)
                {
                    for (SkuDetails skuDetails : skuDetailsList)
                    {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        Log.e(TAG, "NewItem:" + skuDetails.getTitle() + " price:" + price + " sku:" + sku);
                        // Each item produces two engine scripts: a RunMacro that defines the item
                        // from its ID, price, title and description, and a dynamic string named
                        // PRICE_ plus the ID that holds the price, so ID coins gives PRICE_coins.
                        AxCoreLib.postAxScript("RunMacro(AxItemDef,0," + sku + "," + price + "," + skuDetails.getTitle() + "," + skuDetails.getDescription() +")");
                        AxCoreLib.postAxScript("AddDynString(PRICE_" + sku + "," + price + ")");
                    }
                }
            }};

        mBillingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    /**
     * Only starts the store UI; the returned code says whether the flow launched, and the purchase
     * itself is reported later to onPurchasesUpdated.
     */
    public static void Purchase(String skuID)
    {
        if (sInstance == null)
        {
            Log.d("AxGoogleBilling", "AxGoogleBilling must be initialize before calling Purchase:" + skuID);
        }
        else {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuID).setType(BillingClient.SkuType.INAPP).build();
            int responseCode = sInstance.mBillingClient.launchBillingFlow(sInstance.mActivity, flowParams);
            if(responseCode == BillingClient.BillingResponse.OK)
            {
                Log.d(sInstance.TAG, "AxGoogleBilling success to attempt Purchase still must be consumed:" + skuID);
            }
            else if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED)
            {
                Log.d(sInstance.TAG, "AxGoogleBilling failed because BillingResponse.ITEM_ALREADY_OWNED:" + skuID);
            }
            else
            {
                Log.d(sInstance.TAG, "AxGoogleBilling failed to attempt Purchase:" + skuID);
            }
        }
    }

    /**
     * Lists the purchases the store still records as owned, reports each one as a receipt and
     * consumes it, so items left unconsumed by an earlier session are handled on each successful
     * connection.
     */
    private void queryPurchases()
    {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK)
                {
                    for(int i = 0; i < purchasesResult.getPurchasesList().size(); i++)
                    {
                        Log.d(sInstance.TAG, "AxGoogleBilling queryPurchases have items needing to be consumed:" + purchasesResult.getPurchasesList().get(i).getSku());
                        ProvideRecieptToSendToServer(purchasesResult.getPurchasesList().get(i));
                        ConsumePurchase(purchasesResult.getPurchasesList().get(i).getPurchaseToken());
                    }
                }
            }
        };
        // Called from the setup callback right after the flag is set true, so the query runs
        // there, synchronously on that thread.
        executeServiceRequest(queryToExecute);
    }

    /**
     * Runs the request immediately if the billing service is connected, otherwise only logs.
     */
    private  void executeServiceRequest(Runnable runnable)
    {
        if (sInstance.mBillingSystemConnected) {
            runnable.run();
        } else {
            Log.d(sInstance.TAG, "AxGoogleBilling is not connected");
        }
    }

    /**
     * Consumes asynchronously by purchase token. A successful result is only logged and a failure
     * is ignored, so the purchase stays owned until a later queryPurchases finds it again.
     */
    private void ConsumePurchase(String purchaseToken)
    {
        ConsumeResponseListener listener = new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(int responseCode, String outToken)
            {
                if (responseCode == BillingClient.BillingResponse.OK)
                {
                    Log.d(sInstance.TAG, "AxGoogleBilling item consumed provide benefit");
                }
            }
        };
        mBillingClient.consumeAsync(purchaseToken, listener);
    }


    /**
     * Posts an ON_PURCHASE_RECEIPT script tagged GOOGLEPLAY that carries the SKU, the purchase
     * token and this app's package name, joined by commas.
     */
    private void ProvideRecieptToSendToServer(Purchase purchase)
    {
        Log.d(sInstance.TAG, "AxGoogleBilling ProvideReciept:"+ purchase.getSku() +" package name:" +mContext.getPackageName() +" token:" +purchase.getPurchaseToken());
        AxCoreLib.postAxScript("RunMacro(ON_PURCHASE_RECEIPT,0,GOOGLEPLAY," + purchase.getSku() +"," + purchase.getPurchaseToken() +"," + mContext.getPackageName()+")");
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases)
    {
        Log.d(TAG, "AxGoogleBilling onPurchasesUpdated");
        if (responseCode == BillingClient.BillingResponse.OK)
        {
            // Each purchase is reported before its consume request is sent, so the engine receives
            // the token whatever the consume result is.
            for(Purchase purchase : purchases)
            {
                Log.d(TAG, "AxGoogleBilling onPurchasesUpdated:" +purchase.getPackageName());
                ProvideRecieptToSendToServer(purchase);
                ConsumePurchase(purchase.getPurchaseToken());
            }
        }
        else if(responseCode == BillingClient.BillingResponse.USER_CANCELED)
        {
            Log.d(TAG, "AxGoogleBilling onPurchasesUpdated:BillingResponse.USER_CANCELED");
        }
        else
        {
            Log.d(TAG, "AxGoogleBilling onPurchasesUpdated:BillingResponse.Other Codes");
        }
    }
}
