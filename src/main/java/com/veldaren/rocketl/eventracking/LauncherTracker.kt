/*
 * Tracker built eagerly at construction, receiving every event and search through two methods that
 * only forward to it.
 */
package com.veldaren.rocketl.eventracking

import android.app.Application
import com.veldaren.rocketl.util.Hosts
import com.zaldario.tracking.Event
import com.zaldario.tracking.Product
import com.zaldario.tracking.RMTracking

/**
 * The app's event tracker: every event and search goes out through [tracker] to the events
 * endpoint (through the local.server setting, see Hosts).
 */
class LauncherTracker(application: Application) {

    /**
     * Built in the constructor. Event and search endpoints both resolve from the one constant.
     */
    @JvmField
    val tracker: RMTracking = RMTracking.Builder(application, PRODUCT)
        .eventEndpoint(Hosts.resolve(EVENT_ENDPOINT))
        .searchEndpoint(Hosts.resolve(EVENT_ENDPOINT))
        .build()

    fun eventTracking(event: Event) {
        // Forwards unchanged with no filtering or batching here.
        tracker.trackEvent(event)
    }

    fun searchTracking(query: String, params: HashMap<String, String>) {
        // Passes query and params straight through.
        tracker.trackSearch(query, params)
    }

    companion object {
        private const val EVENT_ENDPOINT = "https://events.example/app/launcher/event"

        @JvmField
        val PRODUCT = Product(
            publisherId = "email_home",
            subId = "launcher",
            placement = "homescreen",
            productId = "com.zaldario.email",
            appName = "My Email Home",
            adMobPublisherId = "pub-0000000000000000",
            privacyTermsUrl = "https://www.launcher-site.example/privacy-policy/"
        )
    }
}
