// Stand-in for Google Play Billing 4 (com.android.billingclient:billing, not served here): only the members the app calls.
// It answers as for a user who has paid nothing: no purchases, no products, and no purchase flow can complete.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) { this.skuDetails = skuDetails; }

    public SkuDetails getSkuDetails() { return skuDetails; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() { return new BillingFlowParams(skuDetails); }
    }
}
