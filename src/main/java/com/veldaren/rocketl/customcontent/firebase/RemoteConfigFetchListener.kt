/*
 * Callback for the end of a remote configuration fetch, successful or failed.
 */
package com.veldaren.rocketl.customcontent.firebase

interface RemoteConfigFetchListener {
    fun onFetchComplete()

    fun onFetchFailed(e: Exception? = null)
}
