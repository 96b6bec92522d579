package com.rm.remoteconfig.appupdates.data

/**
 * The app-update answer of the config service: whether to offer an update, where to get it, the
 * message to show, and how often (ms) to ask again.
 */
data class AppUpdate(
    var clientRefreshInterval: Long? = null,
    var shouldUpdate: Boolean? = null,
    var updateUrl: String? = null,
    var updateMessage: String? = null
)
