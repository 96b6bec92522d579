package com.veldaren.rocketl.customcontent.firebase

/**
 * Remote configuration that is fetched from a server and then read by the app.
 */
interface RemoteConfig {
    fun fetch(listener: RemoteConfigFetchListener? = null)
}
