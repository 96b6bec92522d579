package com.rm.coreconfig

/**
 * Hands the app's configuration to the rm libraries. The app registers how to build it at start.
 */
object Core {
    private var provider: (() -> CoreConfig)? = null

    fun init(provider: () -> CoreConfig) {
        this.provider = provider
    }

    /** The configuration as the library named by [buildConfig] sees it; null before [init]. */
    fun getConfigInternal(buildConfig: Class<*>): CoreConfig? = provider?.invoke()
}
