package com.rm.remoteconfig

import android.content.Context
import com.rm.remoteconfig.appupdates.data.AppUpdate

/**
 * The configuration that the app's config service last sent (see UpdatesUtil), kept for the life
 * of the process.
 */
object Remote {
    class Config(val appUpdate: AppUpdate?)

    @Volatile
    private var config: Config? = null

    /** Null until the service has answered once. */
    fun getConfig(context: Context): Config? = config

    fun update(appUpdate: AppUpdate) {
        config = Config(appUpdate)
    }
}
