// Local stand-in for the Gmail REST API (host gmail.googleapis.com, also www.googleapis.com);
// part of the local harness, not the app. Its mailboxes are the local MailStore's (shared with the
// Graph and Yahoo stand-ins); messages are stored as raw RFC 822 text, as Gmail keeps them. The
// signed-in user ("me") is the account whose local token (the sign-in stand-in's GoogleAuthUtil:
// "local-" + name UUID of the lower-cased address) the request carries. Served, under /gmail/v1/users/me:
//   GET  messages?labelIds=..&q=..&pageToken=..&maxResults=..   newest first; q: from:/to:/cc:/subject:/
//        after:/before: terms, OR between terms, AND between groups, "-" negates, bare words search all
//   GET  messages/{id}?format=full|metadata|minimal|raw          POST messages/{id}/modify, trash, untrash
//   DELETE messages/{id}    GET messages/{id}/attachments/{aid}  POST messages/send {raw}: lands in the
//        sender's SENT and, for each To/Cc/Bcc address, in its INBOX as UNREAD (MailStore.deliver)
//   GET  labels    POST watch, stop    POST /batch (multipart/mixed of the requests above)
package stubs.server

import stubs.server.MailStore.Companion.addresses
import stubs.server.MailStore.Companion.leaves
import stubs.server.MailStore.Companion.param
import stubs.server.MailStore.Companion.parse

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Locale
import java.util.UUID

class GmailServer(private val store: MailStore) {
    private val mailboxes get() = store.mailboxes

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
                val part = message()?.let { leaves(parse(it.raw)).getOrNull(parts[3].removePrefix("att").substringBefore(".").toIntOrNull() ?: -1) } ?: return notFound()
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
                addProperty("historyId", store.historyId())
                addProperty("expiration", (System.currentTimeMillis() + 7 * 86_400_000L).toString())
            }.toString()
            parts == listOf("stop") && method == "POST" -> 204 to ""
            else -> NOT_FOUND
        }
    }

    /** The mailbox of the token's account; a token of an address not seen yet gets an empty one. */
    private fun mailbox(auth: String?): MailStore.Mailbox? {
        val token = auth?.removePrefix("Bearer ")?.trim()?.takeIf { it.startsWith("local-") } ?: return null
        mailboxes.firstOrNull { it.address != null && token(it.address!!) == token }?.let { return it }
        // Any token that starts with "local-" but matches no known address gets its own new empty
        // mailbox, which is added to the shared store, unlike Gmail, which answers 401 for a token
        // it does not recognise. A token without that prefix gets null here, and so 401.
        return tokenless.getOrPut(token) { MailStore.Mailbox(null).also { mailboxes += it } }
    }
    private val tokenless = mutableMapOf<String, MailStore.Mailbox>()

    private fun list(box: MailStore.Mailbox, params: Map<String, List<String>>): Pair<Int, String> {
        val labels = params["labelIds"].orEmpty()
        val query = params["q"]?.firstOrNull().orEmpty()
        val matching = box.messages.filter { m -> m.labels.containsAll(labels) && matches(m, query) }
            .filter { "labelIds" in params || ("TRASH" !in it.labels && "SPAM" !in it.labels) }
            .sortedByDescending { it.internalDate }
        val from = params["pageToken"]?.firstOrNull()?.toIntOrNull() ?: 0
        // No upper bound is put on maxResults, unlike Gmail, which allows at most 500. A request
        // for 1000 returns up to 1000 ids in one page here.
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
    private fun matches(m: MailStore.Stored, query: String): Boolean {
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

    private fun send(box: MailStore.Mailbox, raw64: String): Pair<Int, String> {
        val raw = String(Base64.getUrlDecoder().decode(raw64.trim()), Charsets.UTF_8)
        if (listOf("to", "cc", "bcc").all { addresses(parse(raw).headers[it]).isEmpty() }) return 400 to error(400, "Recipient address required")
        return 200 to render(store.deliver(raw, box)!!, "minimal").toString()
    }

    /** The message as Gmail's users.messages.get answers it in the given format. */
    private fun render(m: MailStore.Stored, format: String): JsonObject = JsonObject().apply {
        addProperty("id", m.id)
        addProperty("threadId", m.threadId)
        add("labelIds", JsonArray().apply { m.labels.sorted().forEach(::add) })
        val mime = parse(m.raw)
        addProperty("snippet", leaves(mime).firstOrNull { it.type.startsWith("text/") }?.let { snippet(it) }.orEmpty())
        addProperty("historyId", store.historyId())
        addProperty("internalDate", m.internalDate.toString())
        addProperty("sizeEstimate", m.raw.length)
        when (format) {
            "raw" -> addProperty("raw", b64(m.raw.toByteArray(Charsets.UTF_8)))
            "metadata" -> add("payload", JsonObject().apply { addProperty("mimeType", mime.type); add("headers", headerArray(mime)) })
            "minimal" -> {}
            else -> add("payload", payload(mime, "", m.id))
        }
    }

    private fun snippet(part: MailStore.Part): String =
        String(part.data, Charsets.UTF_8).replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(120)

    /** A part of message [messageId]; an attachment's id ("att<leaf>.<message id>") is unique to it, as Gmail's are. */
    private fun payload(part: MailStore.Part, partId: String, messageId: String): JsonObject = JsonObject().apply {
        addProperty("partId", partId)
        addProperty("mimeType", part.type)
        addProperty("filename", part.filename.orEmpty())
        add("headers", headerArray(part))
        add("body", JsonObject().apply {
            if (part.children.isEmpty()) {
                addProperty("size", part.data.size)
                if (part.filename != null) addProperty("attachmentId", "att${part.leafIndex}.$messageId") else addProperty("data", b64(part.data))
            } else addProperty("size", 0)
        })
        if (part.children.isNotEmpty()) add("parts", JsonArray().apply {
            part.children.forEachIndexed { i, child -> add(payload(child, if (partId.isEmpty()) "$i" else "$partId.$i", messageId)) }
        })
    }

    private fun headerArray(part: MailStore.Part) = JsonArray().apply {
        part.headerList.forEach { (name, value) -> add(JsonObject().apply { addProperty("name", name); addProperty("value", value) }) }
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
    }
}
