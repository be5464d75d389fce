/*
 * Stand-in for Google Play Billing Library 7's ProductDetails: a product found by
 * queryProductDetailsAsync.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String mProductId;

    ProductDetails(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
