package com.zaldario.tracking

import timber.log.Timber

/** A named event with its params, on top of the data map and the product params. */
internal fun trackEventAsync(tracker: RMTracking, event: String, params: Map<String, String>) {
    tracker.getDataMap({ dataMap ->
        dataMap["event"] = event
        tracker.putProductParams(dataMap)
        dataMap.putAll(params)
        tracker.trackEventInternal(dataMap)
    }, false)
}

/** A search: the query and its params, on top of the data map and the product params. */
internal fun trackSearchAsync(tracker: RMTracking, params: Map<String, String>, query: String) {
    tracker.getDataMap({ dataMap ->
        dataMap["event"] = "search"
        dataMap["query"] = query
        tracker.putProductParams(dataMap)
        dataMap.putAll(params)
        tracker.trackSearchInternal(dataMap)
    }, false)
}

/**
 * Sends the request outside the EEA; inside it, only with the user's consent.
 */
internal fun processGdprCallback(
    tracker: RMTracking,
    endpointUrl: String,
    minifiedJson: MutableMap<String, String>
) = GdprLocationCallback { insideEea ->
    if (!insideEea) {
        tracker.sendRequest(endpointUrl, minifiedJson)
    } else {
        tracker.hasGrantedGdprConsent(object : GdprConsentCallback {
            override fun onConsentGranted() = tracker.sendRequest(endpointUrl, minifiedJson)

            override fun onConsentDenied() = Timber.d("No GDPR consent: %s not sent", minifiedJson["event"])

            override fun onConsentError(message: String?) = onConsentDenied()
        })
    }
}
