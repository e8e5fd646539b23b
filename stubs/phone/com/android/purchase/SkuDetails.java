/*
 * Stand-in for the in-app billing product details.
 */
package com.android.purchase;

public class SkuDetails {
    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
