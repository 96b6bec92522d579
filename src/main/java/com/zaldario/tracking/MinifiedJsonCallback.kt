package com.zaldario.tracking

/**
 * Receives the event parameters as one compact JSON object (see TrackingHelper.getMinifiedJson).
 */
fun interface MinifiedJsonCallback {
    fun onReady(minifiedJson: String)
}
