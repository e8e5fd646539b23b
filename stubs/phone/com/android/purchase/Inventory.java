/*
 * Stand-in for the in-app billing inventory: the products' details and purchases by SKU.
 */
package com.android.purchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
