/*
 * Bridges AdpAdManager fetch results to a mediation custom-event listener. The first fetched ad is
 * wrapped in a CustomUnifiedNativeAdMapper and reported as loaded, and any failure is reported as
 * a numeric error code.
 */
package com.veldaren.rocketl.ads.customevents

import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.ads.AdpAdManager
import com.veldaren.rocketl.ads.AdpAdUnit
import timber.log.Timber

class NativeCustomEventForwarder(private val customEventListener: CustomEventNativeListener) :
    AdpAdManager.AdsCallback {
    override fun onAdsFetched(ads: List<AdUnit>) {
        // An empty list makes first() throw, and a unit that is not an AdpAdUnit makes the cast
        // throw; both land in the catch and report code 0.
        try {
            Timber.d("Custom native ad loaded ${ads.first().headline}")
            val customNativeAdMapper = CustomUnifiedNativeAdMapper(ads.first() as AdpAdUnit)
            customEventListener.onAdLoaded(customNativeAdMapper)
        } catch (e: Exception) {
            Timber.d("Nothing to load")
            e.printStackTrace()
            customEventListener.onAdFailedToLoad(0)
        }
    }

    override fun onAdsError(t: Throwable) {
        customEventListener.onAdFailedToLoad(2)
    }

}
