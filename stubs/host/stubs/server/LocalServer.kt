// Local stand-in for the app's outside servers; part of the local harness, not the app. Tests and
// the start command (stubs/start.sh) run it on 127.0.0.1 at a free port. The app reaches it through
// the system property `local.server` (the base URL): https://<host>/<path>?<query> becomes
// <local.server>/<host>/<path>?<query>, so the first path segment names the original host.
// Hosts served:
//   events.example         event tracking: POST a JSON object of strings -> {"status":"ok"};
//                          GET -> a JSON array of the objects posted so far
//   config.vendor.example  app-update config: GET /AppUpdateConfig/shouldUpdate?applicationId=..&versionCode=..
//                          answered from stubs/host/data/app-updates.json (read on every request)
//   adp-service.example    the app's ad server: keyword, native and tile ads by placement (AdpServer.kt)
//   gmail.googleapis.com   Gmail REST API (also as www.googleapis.com): GmailServer.kt, seeded from stubs/host/data/gmail.json
//   any other host         404
// Every request is recorded, whatever the answer; a gzip-encoded body (as Google's API client sends) is recorded decoded.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

class LocalServer private constructor(private val http: HttpServer) {
    private val log = CopyOnWriteArrayList<Pair<String, Recorded>>()
    private val gmail by lazy { GmailServer() }

    val baseUrl: String = "http://127.0.0.1:${http.address.port}"

    /** The requests recorded for that original host, oldest first. */
    fun requests(host: String): List<Recorded> = log.filter { it.first == host }.map { it.second }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) = try {
        val uri = exchange.requestURI
        val host = uri.rawPath.removePrefix("/").substringBefore("/")
        val path = "/" + uri.rawPath.removePrefix("/").substringAfter("/", "")
        val request = Recorded(exchange.requestMethod, path, uri.rawQuery, exchange.requestBody.let { if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }.readBytes().decodeToString())
        request.headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(", ") }
        log += host to request
        val (status, body) = try {
            when (host) {
                EVENTS -> events(request)
                "config.vendor.example" -> appUpdate(request)
                "adp-service.example" -> AdpServer(baseUrl).answer(request)
                in GmailServer.HOSTS -> gmail.handle(request, exchange.responseHeaders)
                else -> NOT_FOUND
            }
        } catch (e: Exception) {
            500 to JsonObject().apply { addProperty("error", e.toString()) }.toString()
        }
        val bytes = body.toByteArray()
        if (!exchange.responseHeaders.containsKey("Content-Type")) exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    } finally {
        exchange.close()
    }

    private fun events(request: Recorded): Pair<Int, String> = when (request.method) {
        "POST" -> if (event(request.body) != null) 200 to """{"status":"ok"}""" else 400 to """{"status":"error"}"""
        "GET" -> {
            val posted = requests(EVENTS).filter { it.method == "POST" }.mapNotNull { event(it.body) }
            200 to JsonArray().apply { posted.forEach(::add) }.toString()
        }
        else -> 405 to """{"status":"error"}"""
    }

    /** The tracked event in [body]: a JSON object whose values are all strings, else null. */
    private fun event(body: String): JsonObject? = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
        ?.takeIf { event -> event.entrySet().all { it.value.isJsonPrimitive && it.value.asJsonPrimitive.isString } }

    private fun appUpdate(request: Recorded): Pair<Int, String> {
        if (request.method != "GET" || request.path != "/AppUpdateConfig/shouldUpdate") return NOT_FOUND
        val query = request.query.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val apps = JsonParser.parseString(File("stubs/host/data/app-updates.json").readText()).asJsonObject
        val app = apps.get(query["applicationId"].orEmpty())?.asJsonObject ?: return NOT_FOUND
        val versionCode = query["versionCode"]?.toLongOrNull() ?: return NOT_FOUND
        return 200 to JsonObject().apply {
            add("clientRefreshInterval", app["clientRefreshInterval"])
            addProperty("shouldUpdate", versionCode < app["latestVersionCode"].asLong)
            add("updateUrl", app["updateUrl"])
            add("updateMessage", app["updateMessage"])
        }.toString()
    }

    companion object {
        private const val EVENTS = "events.example"
        private val NOT_FOUND = 404 to """{"error":"not found"}"""

        /** Binds 127.0.0.1 at a free port, starts serving and returns the server. */
        fun start(): LocalServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            val server = LocalServer(http)
            http.createContext("/", server::handle)
            http.executor = Executors.newCachedThreadPool { Thread(it, "local-server").apply { isDaemon = true } }
            http.start()
            return server
        }
    }
}

/** One request as the app sent it: [path] is what follows the original host; [query] is raw. */
data class Recorded(val method: String, val path: String, val query: String?, val body: String) {
    /** The request headers, names in lower case (not part of equality). */
    var headers: Map<String, String> = emptyMap()
        internal set
}
