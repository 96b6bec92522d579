package com.rm.coreconfig

/**
 * What the rm libraries know of the app that hosts them.
 */
class CoreConfig(val app: App) {
    class App(
        val versionCode: Long,
        val versionName: String?,
        val productId: String,
        val pubId: String,
        val uuid: String,
        val userClass: String,
        val applicationId: String,
        val device: String,
        val apiLevel: Int
    )
}
