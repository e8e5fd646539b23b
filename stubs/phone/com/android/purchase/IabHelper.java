/*
 * Stand-in for the in-app billing helper, a billing service that is not rebuilt here. Setup
 * succeeds; the inventory holds each asked product's price and the products owned on this
 * device; a purchase flow answers unpaid, unless a test's own call to setPaymentAccepted made
 * this device's payments go through, and then the product is owned from then on.
 */
package com.android.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String[] RESPONSE_DESCRIPTIONS = {"OK", "Canceled by the user",
            "Service unavailable", "Billing unavailable", "Item unavailable", "Developer error",
            "Error", "Item already owned", "Item not owned"};

    /** The price that this stand-in's store gives every product. */
    private static final String PRICE = "0.99 EUR";

    /** The store's record of this device: its owned products and whether it can pay. */
    private static final String STORE = "IAB_STAND_IN_STORE";
    private static final String PAYMENT_ACCEPTED = "PAYMENT_ACCEPTED";

    private final SharedPreferences mStore;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;

    public IabHelper(Context context, String base64PublicKey) {
        mStore = store(context);
    }

    /** Only a test calls this: with true, this device's payments go through. */
    public static void setPaymentAccepted(Context context, boolean accepted) {
        store(context).edit().putBoolean(PAYMENT_ACCEPTED, accepted).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return RESPONSE_DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The listener is called before this returns, unlike the billing helper, which reports only
     * after binding the billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        log("Setup");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /** Answers on the main thread, after the caller has returned. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            if (querySkuDetails) {
                inventory.mSkuDetails.put(sku, new SkuDetails(PRICE));
            }
            if (mStore.getBoolean(sku, false)) {
                inventory.mPurchases.put(sku, new Purchase());
            }
        }
        log("Inventory of " + moreSkus);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * The billing helper starts the store's activity and answers through handleActivityResult.
     * Here the listener is called before this returns.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        log("Purchase of " + sku);
        if (!mStore.getBoolean(PAYMENT_ACCEPTED, false)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "The payment was not made"), null);
            return;
        }
        mStore.edit().putBoolean(sku, true).commit();
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase());
    }

    /** The flow above answers at once, so no activity result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Nothing to release: no billing service is bound. */
    public void dispose() {
    }

    private void log(String message) {
        if (mDebugLog) {
            Log.d("IabHelper", message);
        }
    }
}
