package com.veldaren.rocketl

import org.junit.AfterClass
import org.junit.BeforeClass
import stubs.server.LocalServer

/**
 * A test class that talks to the local stand-in servers: they start before its tests, with
 * `local.server` pointing the app's hosts at them (before the app starts, as the setting takes
 * effect at its start), and stop after them. A @ClassRule would run outside Robolectric's sandbox.
 */
abstract class WithLocalServer {
    companion object {
        lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalServer.start()
            System.setProperty("local.server", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("local.server")
            server.stop()
        }
    }
}
