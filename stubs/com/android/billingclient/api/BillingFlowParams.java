/*
 * Stand-in for Google Play Billing Library 7's BillingFlowParams: the product a billing flow sells.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> mProductDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        mProductDetailsParamsList = productDetailsParamsList;
    }

    List<ProductDetailsParams> getProductDetailsParamsList() {
        return mProductDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> mProductDetailsParamsList;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            mProductDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /**
         * Builds without any check in this stub; the real builder throws IllegalArgumentException
         * when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(mProductDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails mProductDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            mProductDetails = productDetails;
        }

        ProductDetails getProductDetails() {
            return mProductDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails mProductDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                mProductDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(mProductDetails);
            }
        }
    }
}
