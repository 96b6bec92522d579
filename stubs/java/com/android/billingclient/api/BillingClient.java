// Stand-in for Google Play Billing 4 (com.android.billingclient:billing, not served here): only the members the app calls.
// It answers as for a user who has paid nothing: no purchases, no products, and no purchase flow can complete.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

/**
 * Connects at once and then answers as Play would for a user who bought nothing: no purchases,
 * no products, and a purchase flow that cannot start (billing unavailable).
 */
public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.purchasesUpdatedListener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void endConnection() { ready = false; }

    public BillingResult isFeatureSupported(String feature) { return ok(); }

    /** No products are on sale here: the list comes back empty. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        post(() -> listener.onSkuDetailsResponse(ok(), new ArrayList<>()));
    }

    /** Nothing was bought here: the list is empty. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ok(), new ArrayList<>());
    }

    /** A purchase cannot complete: the flow answers billing unavailable, and the listener hears the same. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device.");
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.")));
    }

    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK, ""); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {}
    }
}
