package com.rm.tracking

/**
 * Receives the events of the rm libraries, for the app to track in its own way.
 */
interface EventTrackingListener {
    fun track(event: String, source: String? = null, otherProps: HashMap<String, String>? = null)
}
