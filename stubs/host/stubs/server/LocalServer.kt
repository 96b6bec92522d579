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
//   gmail.googleapis.com   Gmail REST API (also as www.googleapis.com): GmailServer.kt
//   graph.microsoft.com    Microsoft Graph's mail API: GraphServer.kt
//   api.login.yahoo.com    Yahoo's OAuth and user API: YahooServer.kt, which also runs Yahoo's IMAP and
//                          SMTP servers (GreenMail) at this server's port plus 993 and plus 465
//   functions.example      the app's cloud functions: FunctionsServer.kt (new-mail pushes on [pushes])
//   content-api.example    the content API: ContentServer.kt, from stubs/host/data/content.json
//   cdn.example, img.*     the images that the ad tiles, keyword ads and articles name: GET /<name> answers the file
//                          of stubs/host/data/files of that name
//   any other host         404
// The three mail hosts share one set of mailboxes (MailStore.kt, seeded from stubs/host/data/mailboxes.json).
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
import java.net.ServerSocket
import java.net.URLConnection
import java.net.URLDecoder
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

class LocalServer private constructor(private val http: HttpServer) {
    private val log = CopyOnWriteArrayList<Pair<String, Recorded>>()

    val baseUrl: String = "http://127.0.0.1:${http.address.port}"

    /** The mailboxes of all three mail hosts; [MailStore.deliver] delivers a sent mail to them. */
    val mail = MailStore()
    private val gmail = GmailServer(mail)
    private val graph = GraphServer(mail, baseUrl)
    private val yahoo = YahooServer(mail, http.address.port)
    private val content = ContentServer(baseUrl)

    /** The push messages that the cloud functions send to the phone, oldest first (also the system property "local.server.pushes"). */
    val pushes: BlockingQueue<Map<String, String>> = LinkedBlockingQueue()
    private val functions = FunctionsServer(mail, pushes)

    /** The requests recorded for that original host, oldest first. */
    fun requests(host: String): List<Recorded> = log.filter { it.first == host }.map { it.second }

    fun stop() {
        http.stop(0)
        yahoo.stop()
    }

    private fun handle(exchange: HttpExchange) = try {
        val uri = exchange.requestURI
        val host = uri.rawPath.removePrefix("/").substringBefore("/")
        val path = "/" + uri.rawPath.removePrefix("/").substringAfter("/", "")
        val request = Recorded(exchange.requestMethod, path, uri.rawQuery, exchange.requestBody.let { if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }.readBytes().decodeToString())
        request.headers = exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(", ") }
        log += host to request
        val image = File(FILES, path.substringAfterLast("/")).takeIf { (host == "cdn.example" || host.startsWith("img.")) && it.isFile }
        val (status, body) = try {
            when (host) {
                EVENTS -> events(request)
                "config.vendor.example" -> appUpdate(request)
                "adp-service.example" -> AdpServer(baseUrl).answer(request, exchange.responseHeaders)
                in GmailServer.HOSTS -> gmail.handle(request, exchange.responseHeaders)
                GraphServer.HOST -> graph.handle(request)
                YahooServer.HOST -> yahoo.handle(request, exchange.responseHeaders)
                FunctionsServer.HOST -> functions.answer(request)
                ContentServer.HOST -> content.answer(request, exchange.responseHeaders)
                else -> if (image != null) 200 to "" else NOT_FOUND
            }
        } catch (e: Exception) {
            500 to JsonObject().apply { addProperty("error", e.toString()) }.toString()
        }
        val bytes = image?.readBytes() ?: body.toByteArray()
        if (!exchange.responseHeaders.containsKey("Content-Type")) exchange.responseHeaders.set("Content-Type", image?.let { URLConnection.guessContentTypeFromName(it.name) } ?: "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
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
        private val FILES = File("stubs/host/data/files")
        private val NOT_FOUND = 404 to """{"error":"not found"}"""

        /**
         * Binds 127.0.0.1 at a free port P whose P + 993 and P + 465 are free too (Yahoo's IMAP and SMTP
         * servers), makes this JVM trust the local TLS certificate, starts serving and returns the server.
         */
        fun start(): LocalServer {
            YahooServer.trustLocalCertificate()
            val random = java.util.Random()
            repeat(50) {
                val port = 20_000 + random.nextInt(40_000)
                val free = listOf(port, port + YahooServer.IMAP_PORT, port + YahooServer.SMTP_PORT).all { p ->
                    runCatching { ServerSocket(p, 1, InetAddress.getByName("127.0.0.1")).close() }.isSuccess
                }
                if (!free) return@repeat
                val http = runCatching { HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0) }.getOrNull() ?: return@repeat
                // Another process may take a mail port between the check and GreenMail's start: then try other ports.
                val server = runCatching { LocalServer(http) }.getOrElse { runCatching { http.stop(0) }; return@repeat }
                http.createContext("/", server::handle)
                http.executor = Executors.newCachedThreadPool { Thread(it, "local-server").apply { isDaemon = true } }
                http.start()
                System.getProperties()["local.server.pushes"] = server.pushes
                return server
            }
            error("no free ports for the local servers")
        }
    }
}

/** One request as the app sent it: [path] is what follows the original host; [query] is raw. */
data class Recorded(val method: String, val path: String, val query: String?, val body: String) {
    /** The request headers, names in lower case (not part of equality). */
    var headers: Map<String, String> = emptyMap()
        internal set
}

/** An image's address ([url], on cdn.example or img.*) on the local server at [baseUrl], which serves it from stubs/host/data/files. */
internal fun localImage(baseUrl: String, url: String) = "$baseUrl/" + url.substringAfter("://")
