/*
 * Stand-in for Google Play Billing Library 7's PurchasesUpdatedListener: told how a billing flow
 * ended, with its purchases (null when there are none).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
