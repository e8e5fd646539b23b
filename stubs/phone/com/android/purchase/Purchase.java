/*
 * Stand-in for an in-app billing purchase; the stand-in store knows only completed ones.
 */
package com.android.purchase;

public class Purchase {
    /** 0: purchased. */
    public int getPurchaseState() {
        // This is fixed here, unlike the billing helper's Purchase, which returns the state parsed
        // from the purchase data.
        return 0;
    }
}
