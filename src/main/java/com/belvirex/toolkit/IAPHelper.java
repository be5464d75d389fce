/*
 * Runs purchases through Google Play Billing and reports each outcome to FunctionLibrary. connect
 * builds one BillingClient, with this object as the purchase listener and pending one-time
 * purchases enabled, and starts its connection. purchase queries details for one in-app product id
 * and launches the billing flow for it. Play delivers the result to onPurchasesUpdated, which
 * consumes each paid purchase and reports success per product id only after the consume succeeds.
 * Any failure on the way, thrown or returned as a response code, becomes onPurchaseFailed.
 */
package com.belvirex.toolkit;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * In-app purchases through Google Play Billing. Every product is consumable: a purchase is
 * consumed as soon as it comes back, and only then is the game told it succeeded.
 */
public class IAPHelper implements PurchasesUpdatedListener {

    /**
     * Volatile, so a client set or cleared on one thread is seen by calls and Billing callbacks on
     * others.
     */
    private volatile BillingClient m_billingClient = null;

    public IAPHelper() {
    }

    /**
     * Can be called again after the connection is lost; the same client reconnects.
     */
    public void connect() {
        try {
            // Built only once; later calls reuse the same client and only start its connection
            // again.
            if (m_billingClient == null) {
                m_billingClient = BillingClient.newBuilder(FunctionLibrary.getAppActivity())
                        .setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
            }
            // Both outcomes are ignored, so a failed or lost connection shows up only as a later
            // purchase failing.
            m_billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Without a connection (connect() not called, or not set up yet) the purchase fails.
     */
    public void purchase(final String productId) {
        try {
            // Queries a single product of type INAPP.
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()))
                    .build();
            // If connect was never called the client is null, the call throws, and the catch below
            // reports the failure.
            m_billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                // An unknown product id gives an empty list, which counts as a failure like a
                // non-OK code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                    FunctionLibrary.onPurchaseFailed();
                    return;
                }
                // The query names one product, so the first entry is the one asked for.
                launchBillingFlow(productDetailsList.get(0));
            });
        } catch (Exception e) {
            FunctionLibrary.onPurchaseFailed();
        }
    }

    private void launchBillingFlow(ProductDetails productDetails) {
        try {
            AppActivity activity = FunctionLibrary.getAppActivity();
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()))
                    .build();
            // OK only means the flow was launched; its outcome arrives in onPurchasesUpdated.
            if (m_billingClient.launchBillingFlow(activity, flowParams).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                FunctionLibrary.onPurchaseFailed();
            }
        } catch (Exception e) {
            FunctionLibrary.onPurchaseFailed();
        }
    }

    /**
     * A cancelled or failed flow, and a purchase that is not (yet) paid, such as a pending one,
     * count as failed.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow has a non-OK code, and a null list carries no purchases; both are
        // reported as one failure.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            FunctionLibrary.onPurchaseFailed();
            return;
        }
        // Each purchase is handled on its own, e.g. one paid and one pending purchase give one
        // consume and one failure.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                consume(purchase);
            } else {
                FunctionLibrary.onPurchaseFailed();
            }
        }
    }

    private void consume(final Purchase purchase) {
        try {
            // Consuming by purchase token is what lets the same product be bought again.
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            m_billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // One success call per product id in the purchase, so a purchase naming two
                    // products reports twice.
                    for (String productId : purchase.getProducts()) {
                        FunctionLibrary.onConsumeSuccess(productId);
                    }
                } else {
                    // A failed consume reports failure, so no success is sent for that purchase.
                    FunctionLibrary.onPurchaseFailed();
                }
            });
        } catch (Exception e) {
            FunctionLibrary.onPurchaseFailed();
        }
    }

    public void onDestroy() {
        if (m_billingClient != null) {
            // The connection is ended and the field cleared, so the next connect builds a new
            // client.
            m_billingClient.endConnection();
            m_billingClient = null;
        }
    }
}
