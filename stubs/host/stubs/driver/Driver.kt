// Part of the local start harness (a stand-in for the phone and the person), not the app.
// `bash stubs/start.sh` runs Driver.main: it starts the local stand-in servers, points the app at
// them through the system property `local.server`, has Robolectric create and bind the services the
// app binds (`robolectric.bindRealServices`), streams the app's log to standard error, then runs
// the interactive [Session] under Robolectric, which boots the app as a phone would.
package stubs.driver

import java.util.function.Function
import kotlin.system.exitProcess
import org.junit.runner.JUnitCore
import stubs.server.LocalServer

object Driver {
    /**
     * System-properties key of a Function(host -> lines) over the server's records. Robolectric
     * loads the session's classes anew, so the session reaches this server through a JDK type.
     */
    const val REQUESTS = "local.server.requests"

    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) {
            System.err.println("usage: bash stubs/start.sh [--no-build]   (commands come on standard input)")
            exitProcess(2)
        }
        val server = LocalServer.start()
        System.setProperty("local.server", server.baseUrl)
        // Services the app binds are created and bound for real, as the phone does.
        System.setProperty("robolectric.bindRealServices", "true")
        // The app's log (android.util.Log, where Timber writes) goes to standard error, as logcat shows it.
        System.setProperty("robolectric.logging", "stderr")
        println("local servers at ${server.baseUrl} (system property local.server)")
        System.getProperties()[REQUESTS] = Function<String, List<String>> { host ->
            server.requests(host).map { "${it.method} ${it.path}${it.query?.let { query -> "?$query" } ?: ""} ${it.body}".trimEnd() }
        }
        val result = try { JUnitCore().run(Session::class.java) } finally { server.stop() }
        result.failures.forEach { println("? the session failed: ${it.trace}") }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
