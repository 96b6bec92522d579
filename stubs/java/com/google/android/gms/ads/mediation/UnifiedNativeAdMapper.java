// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app calls.
// No ad ever fills: every load reports error code 3 (no fill).
package com.google.android.gms.ads.mediation;

import android.view.View;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {
    private String headline, body, callToAction, store, advertiser;
    private boolean overrideClickHandling, overrideImpressionRecording;

    public String getHeadline() { return headline; }
    public void setHeadline(String s) { headline = s; }
    public String getBody() { return body; }
    public void setBody(String s) { body = s; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String s) { callToAction = s; }
    public String getStore() { return store; }
    public void setStore(String s) { store = s; }
    public String getAdvertiser() { return advertiser; }
    public void setAdvertiser(String s) { advertiser = s; }
    public boolean getOverrideClickHandling() { return overrideClickHandling; }
    public void setOverrideClickHandling(boolean b) { overrideClickHandling = b; }
    public boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }
    public void setOverrideImpressionRecording(boolean b) { overrideImpressionRecording = b; }

    public void recordImpression() {}

    public void handleClick(View view) {}

    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {}

    public void untrackView(View view) {}
}
