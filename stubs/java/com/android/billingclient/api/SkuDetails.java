// Stand-in for Google Play Billing 4 (com.android.billingclient:billing, not served here): only the members the app calls.
// It answers as for a user who has paid nothing: no purchases, no products, and no purchase flow can complete.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as Play describes it, read from its JSON. The stand-in itself never hands one out. */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSku() { return parsedJson.optString("productId"); }

    public String getType() { return parsedJson.optString("type"); }

    public String getPrice() { return parsedJson.optString("price"); }

    public String getTitle() { return parsedJson.optString("title"); }

    public String getDescription() { return parsedJson.optString("description"); }

    public String getSubscriptionPeriod() { return parsedJson.optString("subscriptionPeriod"); }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
