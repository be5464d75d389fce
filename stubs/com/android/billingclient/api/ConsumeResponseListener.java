/*
 * Stand-in for Google Play Billing Library 7's ConsumeResponseListener: answers consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
