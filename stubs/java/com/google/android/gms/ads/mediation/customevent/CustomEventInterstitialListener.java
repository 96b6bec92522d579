// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): only the members the app calls.
// No ad ever fills: every load reports error code 3 (no fill).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
