package com.veldaren.rocketl.util

/**
 * The one setting that points the outside hosts the code names at another machine: the system
 * property `local.server` (a base URL, e.g. http://127.0.0.1:8080), which the local start command
 * and the tests set. An address https://host/path?query then becomes <local.server>/host/path?query.
 * Without the setting, addresses stay as they are.
 */
object Hosts {
    @JvmStatic
    fun resolve(url: String): String {
        val base = System.getProperty("local.server") ?: return url
        return url.replaceFirst(Regex("^https?://"), "$base/")
    }
}
