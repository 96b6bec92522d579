package com.veldaren.rocketl.util

import com.zaldario.tracking.Event

/** Tracks this event the way [Utils.trackEvent] does. */
fun Event.trackEvent() {
    Utils.trackEvent(this)
}
