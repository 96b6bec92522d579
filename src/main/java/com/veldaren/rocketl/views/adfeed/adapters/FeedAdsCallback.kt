/*
 * Receives the outcome of an ad fetch for the feed. Fetched ads go into the adapter's shared ad
 * cache, and one ad is taken from the cache for this slot. Errors are logged and passed to the
 * error callback.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.ads.AdpAdManager
import timber.log.Timber

class FeedAdsCallback(
        private val pageSize: Int,
        private val adapter: FeedAdapter,
        private val onAdReceived: (AdUnit) -> Unit,
        private val onError: () -> Unit
) : AdpAdManager.AdsCallback {

    override fun onAdsError(t: Throwable) {
        Timber.e(t)
        onError.invoke()
    }

    override fun onAdsFetched(ads: List<AdUnit>) {
        Timber.d("ADP Ads fetched for feed (pageSize=%d, received=%d)", pageSize, ads.size)
        adapter.adpAdCache.addAll(ads)
        // Only one ad is polled; the rest stay cached in the adapter for later slots, and with an
        // empty cache onAdReceived is not called at all.
        if (adapter.adpAdCache.isNotEmpty()) {
            onAdReceived.invoke(adapter.adpAdCache.poll())
        }
    }

}
