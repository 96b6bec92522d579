// Part of the local start harness (a stand-in for the phone and the person), not the app.
// `bash stubs/start.sh` runs Driver.main: it starts the local stand-in servers, points the app at
// them through the system property `local.server`, has Robolectric create and bind the services the
// app binds (`robolectric.bindRealServices`), streams the app's log and its standard output to
// standard error, then runs the interactive [Session] under Robolectric, which boots the app as a
// phone would.
package stubs.driver

import java.io.PrintStream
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

    /** System-properties key of standard output, kept for the screens and the command answers ([println]). */
    const val SCREEN = "driver.screen"

    @JvmStatic
    fun main(args: Array<String>) {
        if (args.isNotEmpty()) {
            System.err.println("usage: bash stubs/start.sh [--no-build]   (commands come on standard input)")
            exitProcess(2)
        }
        // Standard output holds the screens and the command answers alone: what the app writes to System.out
        // (JavaMail's debug trace) goes to standard error with its log.
        System.getProperties()[SCREEN] = System.out
        System.setOut(System.err)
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

/** Standard output as the session found it ([Driver.SCREEN]); these stand for kotlin.io's print and println in this package. */
private val screen: PrintStream get() = System.getProperties()[Driver.SCREEN] as? PrintStream ?: System.out

internal fun println(line: Any? = "") = screen.println(line)

internal fun print(text: Any?) = screen.print(text)
