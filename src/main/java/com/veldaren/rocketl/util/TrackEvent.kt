package com.veldaren.rocketl.util

import com.zaldario.tracking.Event

/** Tracks [event] the way [Utils.trackEvent] does. */
fun trackEvent(event: Event) {
    Utils.trackEvent(event)
}
