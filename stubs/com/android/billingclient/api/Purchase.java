/*
 * Stand-in for Google Play Billing Library 7's Purchase: a purchase the billing flow made.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    /**
     * Only PURCHASED (1) is defined here; the library also has UNSPECIFIED_STATE (0) and PENDING
     * (2).
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String mProductId;
    private final String mPurchaseToken;
    private final int mPurchaseState;

    Purchase(String productId, String purchaseToken, int purchaseState) {
        mProductId = productId;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
