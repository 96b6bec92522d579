/*
 * Exposes an AdMobNativeManager as an AdManager and passes each getAd request to it through an
 * inner callback that relays results to the caller. Setting an impression URL destroys the current
 * native manager and builds a new one with that URL. Before each relay, the callback checks
 * whether a manager reports a loaded ad and stops relaying once one does.
 */
package com.veldaren.rocketl.ads

import android.app.Application
import android.content.Context

class AdMediationManager(private val appContext: Application,
                         private val placement: Placement,
                         private val context: Context? = null) : AdManager() {
    private var adMobImpressionUrl: String? = null
    /**
     * Gets the URL as it stands at construction, which is null; setAdMobImpressionUrl rebuilds it
     * with the new URL.
     */
    private var nativeAdManager: AdMobNativeManager? = AdMobNativeManager(appContext, placement, adMobImpressionUrl)
    private var adpAdManager: AdpAdManager? = null

    /**
     * Destroys the old manager before replacing it, so later getAd calls reach only the new
     * instance built with this URL.
     */
    fun setAdMobImpressionUrl(url: String?) {
        adMobImpressionUrl = url
        nativeAdManager?.destroy()
        nativeAdManager = AdMobNativeManager(appContext, placement, adMobImpressionUrl)
    }

    /**
     * Does nothing while nativeAdManager is null; each request gets its own AdMediationCallback,
     * so the lock applies per request.
     */
    override fun getAd(callback: AdCallback) {
        nativeAdManager?.run {
            getAd(AdMediationCallback(callback))
        }
    }

    private inner class AdMediationCallback(call: AdCallback) : AdCallback {
        var adCallback: AdCallback? = null
        /**
         * Once set it stays true for this callback instance, since nothing resets it.
         */
        var lockAd = false
        override fun onAdFetched(adUnit: AdUnit) {
            // The lock is updated before the relay check, so the loaded state read here already
            // decides whether this result is relayed.
            checkAdLoadCompletion()
            if (!lockAd) {
                adCallback?.onAdFetched(adUnit)
            }
        }

        override fun onAdError(throwable: Throwable) {
            checkAdLoadCompletion()
            if (!lockAd) {
                adCallback?.onAdError(throwable)
            }
        }

        fun onAdClosed() {}
        fun onAdImpression() {}

        init {
            adCallback = call
        }

        // Stops forwarding further results once one of the managers has an ad loaded
        fun checkAdLoadCompletion() {
            if (nativeAdManager?.isAdLoaded == true ||
                    adpAdManager?.isAdLoaded == true) {
                lockAd = true
            }
        }
    }

    /**
     * Releases both managers but keeps the references in the fields.
     */
    override fun destroy() {
        nativeAdManager?.destroy()
        adpAdManager?.destroy()
    }

}
