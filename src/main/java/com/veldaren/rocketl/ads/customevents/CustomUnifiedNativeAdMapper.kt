/*
 * Adapts an AdpAdUnit to the mediation SDK's UnifiedNativeAdMapper. Text assets are copied once at
 * construction, and impression and click callbacks are passed back to the wrapped unit so it does
 * its own reporting.
 */
package com.veldaren.rocketl.ads.customevents

import android.view.View
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.veldaren.rocketl.ads.AdpAdUnit
import timber.log.Timber

class CustomUnifiedNativeAdMapper(private val customNativeAd: AdpAdUnit) :
    UnifiedNativeAdMapper() {
    init {
        // Each asset is turned into a string once, so later changes to the unit's fields do not
        // reach the mapper.
        headline = customNativeAd.headline.toString()
        body = customNativeAd.body.toString()
        callToAction = customNativeAd.callToAction.toString()
        store = customNativeAd.store.toString()
        advertiser = customNativeAd.advertiser.toString()
        overrideClickHandling = false
        overrideImpressionRecording = false
    }

    override fun recordImpression() {
        Timber.d("Impression for custom native ad ${customNativeAd.headline} recorded")
        customNativeAd.recordImpression()
    }

    override fun handleClick(view: View) {
        Timber.d("Click for custom native ad ${customNativeAd.headline} recorded")
        // The click goes to the unit together with the tapped view's context.
        customNativeAd.performClick(view.context)
    }

    override fun trackViews(
        containerView: View, clickableAssetViews: Map<String, View>, nonClickableAssetViews: Map<String, View>,
    ) {
        super.trackViews(containerView, clickableAssetViews, nonClickableAssetViews)
    }

    override fun untrackView(view: View) {
        super.untrackView(view)
    }
}
