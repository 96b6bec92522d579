/*
 * Defines the base for ad items shown in the search feed: each ad carries optional creative
 * fields, and subclasses for each ad network supply view wrapping, clicks and impressions. Each ad
 * is also a coroutine scope on the main thread, bound to its own Job.
 */
package com.veldaren.rocketl.ads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.MediaContent
import com.veldaren.rocketl.localsearch.base.SearchFeedItem
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class AdUnit(val manager: AdManager) : SearchFeedItem, CoroutineScope {
    enum class Type {
        ADMOB, ADP, FACEBOOK
    }

    var advertiserIconUrl: String? = null
    var advertiser: String? = null
    var imageUrl: String? = null
    var mediaContent: MediaContent? = null
    var subject: String? = null
    var store: String? = null
    val price: String? = null
    var body: String? = null
    var callToAction: String? = null
    var headline: String? = null
    var htmlOverride: String? = null
    var adId: String? = null
    var hotspot: String? = null
    var clientRequestTime: String? = null

    /**
     * Coroutines launched in this ad's scope become children of this Job, so they are kept apart
     * from those of other ads.
     */
    private var mJob: Job = Job()

    /**
     * Uses the Main dispatcher, so work launched here runs on the UI thread and may touch views.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    abstract fun wrapView(context: Context, adContainer: View, adManager: AdManager): View
    abstract fun performClick(context: Context)
    abstract fun recordImpression()
    abstract val type: AdUnit.Type

    abstract fun onDestroy()
}
