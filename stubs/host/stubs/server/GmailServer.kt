// Local stand-in for the Gmail REST API (host gmail.googleapis.com, also www.googleapis.com);
// part of the local harness, not the app. One mailbox per account, kept in memory and seeded from
// stubs/host/data/gmail.json; messages are stored as raw RFC 822 text, as Gmail keeps them. The
// signed-in user ("me") is the account whose local token (the sign-in stand-in's GoogleAuthUtil:
// "local-" + name UUID of the lower-cased address) the request carries. Served, under /gmail/v1/users/me:
//   GET  messages?labelIds=..&q=..&pageToken=..&maxResults=..   newest first; q: from:/to:/cc:/subject:/
//        after:/before: terms, OR between terms, AND between groups, "-" negates, bare words search all
//   GET  messages/{id}?format=full|metadata|minimal|raw          POST messages/{id}/modify, trash, untrash
//   DELETE messages/{id}    GET messages/{id}/attachments/{aid}  POST messages/send {raw}: lands in the
//        sender's SENT and, for each To/Cc/Bcc address with a mailbox here, in its INBOX as UNREAD
//   GET  labels    POST watch, stop    POST /batch (multipart/mixed of the requests above)
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class GmailServer(seed: File = File("stubs/host/data/gmail.json")) {
    private class Stored(val id: String, val threadId: String, val raw: String, val internalDate: Long, val labels: MutableSet<String>)
    private class Mailbox(var address: String?) { val messages = mutableListOf<Stored>() }

    private val mailboxes = mutableListOf<Mailbox>()
    private val ids = AtomicLong(0x18a0000000L)

    init {
        if (seed.exists()) {
            val accounts = JsonParser.parseString(seed.readText()).asJsonObject
            for ((address, list) in accounts.entrySet()) {
                val box = Mailbox(address.lowercase()).also { mailboxes += it }
                for (m in list.asJsonArray.map { it.asJsonObject }) {
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(m["date"].asString).time
                    val html = m["body"].asString
                    val raw = compose(m["from"].asString, m["to"]?.asString ?: address, m["subject"].asString, date, html)
                    val labels = m["labelIds"]?.asJsonArray?.map { it.asString } ?: listOf("INBOX", "UNREAD")
                    val id = nextId()
                    box.messages += Stored(id, id, raw, date, labels.toMutableSet())
                }
            }
        }
    }

    /** Answers [request]; sets the response content type in [headers] where it is not JSON. */
    @Synchronized
    fun handle(request: Recorded, headers: Headers): Pair<Int, String> {
        val auth = request.headers["authorization"]
        if (request.method == "POST" && request.path == "/batch") return batch(request, auth, headers)
        return route(request.method, request.path, request.query, request.body, auth)
    }

    private fun route(method: String, path: String, query: String?, body: String, auth: String?): Pair<Int, String> {
        val base = "/gmail/v1/users/me/"
        if (!path.startsWith(base)) return NOT_FOUND
        val box = mailbox(auth) ?: return 401 to error(401, "Login Required")
        val params = query.orEmpty().split("&").filter { "=" in it }
            .groupBy({ URLDecoder.decode(it.substringBefore("="), "UTF-8") }, { URLDecoder.decode(it.substringAfter("="), "UTF-8") })
        val parts = path.removePrefix(base).split("/")
        val message = { box.messages.firstOrNull { it.id == parts[1] } }
        return when {
            parts == listOf("messages") && method == "GET" -> list(box, params)
            parts == listOf("messages", "send") && method == "POST" -> send(box, JsonParser.parseString(body).asJsonObject["raw"].asString)
            parts.size == 2 && parts[0] == "messages" && method == "GET" ->
                message()?.let { 200 to render(it, params["format"]?.first() ?: "full").toString() } ?: notFound()
            parts.size == 2 && parts[0] == "messages" && method == "DELETE" ->
                message()?.let { box.messages.remove(it); 204 to "" } ?: notFound()
            parts.size == 3 && parts[0] == "messages" && method == "POST" -> {
                val m = message() ?: return notFound()
                when (parts[2]) {
                    "modify" -> JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject.let { change ->
                        change["addLabelIds"]?.asJsonArray?.forEach { m.labels += it.asString }
                        change["removeLabelIds"]?.asJsonArray?.forEach { m.labels -= it.asString }
                    }
                    "trash" -> { m.labels -= "INBOX"; m.labels += "TRASH" }
                    "untrash" -> { m.labels -= "TRASH"; m.labels += "INBOX" }
                    else -> return NOT_FOUND
                }
                200 to render(m, "minimal").toString()
            }
            parts.size == 4 && parts[0] == "messages" && parts[2] == "attachments" && method == "GET" -> {
                val part = message()?.let { leaves(parse(it.raw)).getOrNull(parts[3].removePrefix("att").toIntOrNull() ?: -1) } ?: return notFound()
                200 to JsonObject().apply { addProperty("size", part.data.size); addProperty("data", b64(part.data)) }.toString()
            }
            parts == listOf("labels") && method == "GET" -> 200 to JsonObject().apply {
                add("labels", JsonArray().apply {
                    (SYSTEM_LABELS + box.messages.flatMap { it.labels }).distinct().forEach { label ->
                        add(JsonObject().apply { addProperty("id", label); addProperty("name", label); addProperty("type", if (label in SYSTEM_LABELS) "system" else "user") })
                    }
                })
            }.toString()
            parts == listOf("watch") && method == "POST" -> 200 to JsonObject().apply {
                addProperty("historyId", ids.get().toString())
                addProperty("expiration", (System.currentTimeMillis() + 7 * 86_400_000L).toString())
            }.toString()
            parts == listOf("stop") && method == "POST" -> 204 to ""
            else -> NOT_FOUND
        }
    }

    /** The mailbox of the token's account; a token of an address not seen yet gets an empty one. */
    private fun mailbox(auth: String?): Mailbox? {
        val token = auth?.removePrefix("Bearer ")?.trim()?.takeIf { it.startsWith("local-") } ?: return null
        mailboxes.firstOrNull { it.address != null && token(it.address!!) == token }?.let { return it }
        return tokenless.getOrPut(token) { Mailbox(null).also { mailboxes += it } }
    }
    private val tokenless = mutableMapOf<String, Mailbox>()

    private fun list(box: Mailbox, params: Map<String, List<String>>): Pair<Int, String> {
        val labels = params["labelIds"].orEmpty()
        val query = params["q"]?.firstOrNull().orEmpty()
        val matching = box.messages.filter { m -> m.labels.containsAll(labels) && matches(m, query) }
            .filter { "labelIds" in params || ("TRASH" !in it.labels && "SPAM" !in it.labels) }
            .sortedByDescending { it.internalDate }
        val from = params["pageToken"]?.firstOrNull()?.toIntOrNull() ?: 0
        val size = params["maxResults"]?.firstOrNull()?.toIntOrNull() ?: 100
        val page = matching.drop(from).take(size)
        return 200 to JsonObject().apply {
            if (page.isNotEmpty()) add("messages", JsonArray().apply {
                page.forEach { m -> add(JsonObject().apply { addProperty("id", m.id); addProperty("threadId", m.threadId) }) }
            })
            if (from + size < matching.size) addProperty("nextPageToken", (from + size).toString())
        }.toString()
    }

    /** Gmail search: space-separated groups all hold; within a group, terms joined by OR. */
    private fun matches(m: Stored, query: String): Boolean {
        val tokens = query.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (tokens.isEmpty()) return true
        val groups = mutableListOf(mutableListOf<String>())
        var or = false
        for (t in tokens) {
            if (t == "OR") { or = true; continue }
            if (or || groups.last().isEmpty()) groups.last() += t else groups += mutableListOf(t)
            or = false
        }
        val headers = parse(m.raw).headers
        fun term(t: String): Boolean {
            if (t.startsWith("-")) return !term(t.substring(1))
            val key = t.substringBefore(":", "").lowercase()
            val value = t.substringAfter(":").lowercase()
            return when (key) {
                "from", "to", "cc", "bcc", "subject" -> headers[key]?.lowercase()?.contains(value) == true
                "after" -> m.internalDate >= day(value)
                "before" -> m.internalDate < day(value)
                else -> m.raw.lowercase().contains(t.lowercase())
            }
        }
        return groups.all { group -> group.any(::term) }
    }

    private fun day(value: String): Long = value.toLongOrNull()?.times(1000)
        ?: SimpleDateFormat(if ("/" in value) "yyyy/MM/dd" else "yyyy-MM-dd", Locale.US).parse(value).time

    private fun send(box: Mailbox, raw64: String): Pair<Int, String> {
        val raw = String(Base64.getUrlDecoder().decode(raw64.trim()), Charsets.UTF_8)
        val headers = parse(raw).headers
        val recipients = listOf("to", "cc", "bcc").flatMap { addresses(headers[it]) }.toSet()
        if (recipients.isEmpty()) return 400 to error(400, "Recipient address required")
        if (box.address == null) box.address = addresses(headers["from"]).firstOrNull()
        val now = System.currentTimeMillis()
        val sentId = nextId()
        val sent = Stored(sentId, sentId, raw, now, mutableSetOf("SENT"))
        box.messages += sent
        mailboxes.filter { it.address in recipients }.forEach { other ->
            val id = nextId()
            // Gmail leaves Bcc out of what the recipients get.
            other.messages += Stored(id, id, raw.replace(Regex("(?im)^Bcc:.*\\r?\\n"), ""), now, mutableSetOf("INBOX", "UNREAD"))
        }
        return 200 to render(sent, "minimal").toString()
    }

    private fun addresses(header: String?): List<String> =
        Regex("[^\\s<>,;\"]+@[^\\s<>,;\"]+").findAll(header.orEmpty()).map { it.value.lowercase() }.toList()

    /** The message as Gmail's users.messages.get answers it in the given format. */
    private fun render(m: Stored, format: String): JsonObject = JsonObject().apply {
        addProperty("id", m.id)
        addProperty("threadId", m.threadId)
        add("labelIds", JsonArray().apply { m.labels.sorted().forEach(::add) })
        val mime = parse(m.raw)
        addProperty("snippet", leaves(mime).firstOrNull { it.type.startsWith("text/") }?.let { snippet(it) }.orEmpty())
        addProperty("historyId", ids.get().toString())
        addProperty("internalDate", m.internalDate.toString())
        addProperty("sizeEstimate", m.raw.length)
        when (format) {
            "raw" -> addProperty("raw", b64(m.raw.toByteArray(Charsets.UTF_8)))
            "metadata" -> add("payload", JsonObject().apply { addProperty("mimeType", mime.type); add("headers", headerArray(mime)) })
            "minimal" -> {}
            else -> add("payload", payload(mime, ""))
        }
    }

    private fun snippet(part: Part): String =
        String(part.data, Charsets.UTF_8).replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(120)

    private fun payload(part: Part, partId: String): JsonObject = JsonObject().apply {
        addProperty("partId", partId)
        addProperty("mimeType", part.type)
        addProperty("filename", part.filename.orEmpty())
        add("headers", headerArray(part))
        add("body", JsonObject().apply {
            if (part.children.isEmpty()) {
                addProperty("size", part.data.size)
                if (part.filename != null) addProperty("attachmentId", "att${part.leafIndex}") else addProperty("data", b64(part.data))
            } else addProperty("size", 0)
        })
        if (part.children.isNotEmpty()) add("parts", JsonArray().apply {
            part.children.forEachIndexed { i, child -> add(payload(child, if (partId.isEmpty()) "$i" else "$partId.$i")) }
        })
    }

    private fun headerArray(part: Part) = JsonArray().apply {
        part.headerList.forEach { (name, value) -> add(JsonObject().apply { addProperty("name", name); addProperty("value", value) }) }
    }

    /** One MIME entity: headers, decoded data of a leaf, children of a multipart. */
    private class Part(val headerList: List<Pair<String, String>>, val data: ByteArray, val children: List<Part>) {
        val headers = headerList.associate { it.first.lowercase() to it.second }
        val type = headers["content-type"]?.substringBefore(";")?.trim()?.lowercase() ?: "text/plain"
        val filename = param(headers["content-disposition"], "filename") ?: param(headers["content-type"], "name")
        var leafIndex = -1
    }

    private fun leaves(root: Part): List<Part> {
        val out = mutableListOf<Part>()
        fun walk(p: Part) { if (p.children.isEmpty()) out += p.also { it.leafIndex = out.size } else p.children.forEach(::walk) }
        walk(root)
        return out
    }

    private fun parse(raw: String): Part {
        val text = raw.replace("\r\n", "\n")
        val head = text.substringBefore("\n\n")
        val body = text.substringAfter("\n\n", "")
        val headerList = mutableListOf<Pair<String, String>>()
        head.split("\n").forEach { line ->
            if ((line.startsWith(" ") || line.startsWith("\t")) && headerList.isNotEmpty())
                headerList[headerList.lastIndex] = headerList.last().let { it.first to it.second + " " + line.trim() }
            else if (":" in line) headerList += line.substringBefore(":").trim() to line.substringAfter(":").trim()
        }
        val contentType = headerList.lastOrNull { it.first.equals("content-type", true) }?.second
        val boundary = param(contentType, "boundary")
        if (contentType?.trim()?.lowercase()?.startsWith("multipart/") == true && boundary != null) {
            val children = body.split("--$boundary").drop(1).takeWhile { !it.startsWith("--") }
                .map { parse(it.removePrefix("\n").removeSuffix("\n")) }
            val root = Part(headerList, ByteArray(0), children)
            leaves(root)
            return root
        }
        val encoding = headerList.lastOrNull { it.first.equals("content-transfer-encoding", true) }?.second?.lowercase()
        val data = when (encoding) {
            "base64" -> Base64.getMimeDecoder().decode(body.trim())
            "quoted-printable" -> quotedPrintable(body)
            else -> body.toByteArray(Charsets.UTF_8)
        }
        return Part(headerList, data, emptyList())
    }

    private fun quotedPrintable(body: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        val text = body.replace("=\n", "")
        var i = 0
        while (i < text.length) {
            val c = text[i]
            if (c == '=' && i + 3 <= text.length && text.substring(i + 1, i + 3).matches(Regex("[0-9A-Fa-f]{2}"))) {
                out.write(text.substring(i + 1, i + 3).toInt(16)); i += 3
            } else { out.write(c.toString().toByteArray(Charsets.UTF_8)); i++ }
        }
        return out.toByteArray()
    }

    /** The requests of a multipart/mixed batch, each answered as an application/http part. */
    private fun batch(request: Recorded, auth: String?, headers: Headers): Pair<Int, String> {
        val boundary = param(request.headers["content-type"], "boundary") ?: return 400 to error(400, "no boundary")
        val answer = StringBuilder()
        request.body.replace("\r\n", "\n").split("--$boundary").drop(1).takeWhile { !it.startsWith("--") }.forEachIndexed { i, part ->
            val inner = part.removePrefix("\n").substringAfter("\n\n")
            val requestLine = inner.substringBefore("\n").trim().split(" ")
            val innerHead = inner.substringAfter("\n").substringBefore("\n\n")
            val innerAuth = innerHead.split("\n").firstOrNull { it.lowercase().startsWith("authorization:") }?.substringAfter(":")?.trim()
            val uri = URI(requestLine[1])
            val path = uri.rawPath.let { p -> HOSTS.firstOrNull { p.startsWith("/$it/") }?.let { p.removePrefix("/$it") } ?: p }
            val (status, body) = route(requestLine[0], path, uri.rawQuery, inner.substringAfter("\n").substringAfter("\n\n", "").trim(), innerAuth ?: auth)
            val bytes = body.toByteArray(Charsets.UTF_8)
            answer.append("--$BOUNDARY\r\nContent-Type: application/http\r\nContent-ID: response-${i + 1}\r\n\r\n")
            answer.append("HTTP/1.1 $status ${if (status < 300) "OK" else "Error"}\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: ${bytes.size}\r\n\r\n")
            answer.append(body).append("\r\n")
        }
        answer.append("--$BOUNDARY--\r\n")
        headers.set("Content-Type", "multipart/mixed; boundary=$BOUNDARY")
        return 200 to answer.toString()
    }

    private fun nextId() = java.lang.Long.toHexString(ids.incrementAndGet())
    private fun notFound() = 404 to error(404, "Requested entity was not found.")
    private fun error(code: Int, message: String) = JsonObject().apply {
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    }.toString()

    companion object {
        val HOSTS = listOf("gmail.googleapis.com", "www.googleapis.com")
        private const val BOUNDARY = "batch_local_gmail"
        private val NOT_FOUND = 404 to """{"error":{"code":404,"message":"not found"}}"""
        private val SYSTEM_LABELS = listOf("INBOX", "SENT", "DRAFT", "TRASH", "SPAM", "UNREAD", "STARRED", "IMPORTANT", "CATEGORY_SOCIAL", "CATEGORY_PROMOTIONS", "CHAT")

        /** The sign-in stand-in's local access token for [address]. */
        fun token(address: String) = "local-" + UUID.nameUUIDFromBytes(address.lowercase().toByteArray())

        private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().encodeToString(bytes)

        private fun param(header: String?, name: String): String? = header?.split(";")?.drop(1)
            ?.map { it.trim() }?.firstOrNull { it.lowercase().startsWith("$name=") }?.substringAfter("=")?.trim('"')

        /** A seed message as Gmail would store it: multipart/alternative, plain text and HTML. */
        private fun compose(from: String, to: String, subject: String, date: Long, html: String): String {
            val b = "alt_" + UUID.nameUUIDFromBytes((subject + date).toByteArray()).toString().take(8)
            val plain = html.replace(Regex("<[^>]*>"), "")
            return listOf(
                "From: $from", "To: $to", "Subject: $subject",
                "Date: " + SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(Date(date)),
                "Message-ID: <$b@local>", "MIME-Version: 1.0", "Content-Type: multipart/alternative; boundary=\"$b\"", "",
                "--$b", "Content-Type: text/plain; charset=UTF-8", "", plain,
                "--$b", "Content-Type: text/html; charset=UTF-8", "", html, "--$b--", ""
            ).joinToString("\r\n")
        }
    }
}
