// Stand-in for Google Play Billing 4 (com.android.billingclient:billing, not served here): only the members the app calls.
// It answers as for a user who has paid nothing: no purchases, no products, and no purchase flow can complete.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    private final String skuType;

    private SkuDetailsParams(String skuType) {
        this.skuType = skuType;
    }

    public String getSkuType() { return skuType; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() { return new SkuDetailsParams(skuType); }
    }
}
