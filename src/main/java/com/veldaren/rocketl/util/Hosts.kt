package com.veldaren.rocketl.util

/**
 * The one setting that points the outside hosts the code names at another machine: the system
 * property `local.server` (a base URL, e.g. http://127.0.0.1:8080), which the local start command
 * and the tests set. An address https://host/path?query then becomes <local.server>/host/path?query.
 * Without the setting, addresses stay as they are.
 */
object Hosts {
    /** The host of a server that the code names by host and port (Yahoo's IMAP and SMTP): this machine's, with the setting. */
    @JvmStatic
    fun host(host: String): String = System.getProperty("local.server")?.let { java.net.URI(it).host } ?: host

    /** The port of such a server: with the setting, the local server's port plus the [port] named. */
    @JvmStatic
    fun port(port: Int): Int = System.getProperty("local.server")?.let { java.net.URI(it).port + port } ?: port

    /** The address [url] stood for before [resolve] pointed it at this machine. */
    @JvmStatic
    fun original(url: String): String {
        val base = System.getProperty("local.server") ?: return url
        return if (url.startsWith("$base/")) "https://" + url.removePrefix("$base/") else url
    }

    @JvmStatic
    fun resolve(url: String): String {
        val base = System.getProperty("local.server") ?: return url
        return url.replaceFirst(Regex("^https?://"), "$base/")
    }
}
