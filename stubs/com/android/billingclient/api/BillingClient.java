/*
 * Stand-in for Google Play Billing Library 7's BillingClient (the billing service is not rebuilt):
 * every in-app product exists; the billing flow ends cancelled (USER_CANCELED, no purchase) unless
 * a test has set sPayInTests, and then it pays with one purchase, which can be consumed once.
 * Listeners run on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** Test-only: when true, the billing flow pays instead of being cancelled. */
    public static volatile boolean sPayInTests = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private final Set<String> mUnconsumedTokens = new HashSet<>();
    private volatile boolean mReady;
    private int mOrders;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored in this stub; the real builder keeps it to bind to the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The params are ignored here, whereas the real builder uses them to turn on pending
         * purchases.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds with OK in this stub; the real client can report setup errors and
        // call onBillingServiceDisconnected, which is never called here.
        mMainHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        mMainHandler.post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            if (!mReady) {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), details);
                return;
            }
            // Every requested ID gets details in this stub, while the real client returns only
            // products configured for the app.
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId()));
            }
            listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        boolean pays = sPayInTests;
        mMainHandler.post(() -> {
            if (pays) {
                String token = "token-" + (++mOrders);
                mUnconsumedTokens.add(token);
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(new Purchase(productId, token, Purchase.PurchaseState.PURCHASED)));
            } else {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mMainHandler.post(() -> {
            int code;
            if (!mReady) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (mUnconsumedTokens.remove(params.getPurchaseToken())) {
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
            listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
        });
    }
}
