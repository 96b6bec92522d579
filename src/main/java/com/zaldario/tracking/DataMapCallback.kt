package com.zaldario.tracking

/**
 * Receives the parameters that go with every event (see TrackingHelper.getDataMap).
 */
fun interface DataMapCallback {
    fun onReady(dataMap: MutableMap<String, String>)
}
