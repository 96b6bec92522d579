// Local stand-in for Microsoft Graph's mail API (host graph.microsoft.com, /v1.0); part of the local
// harness, not the app. It works on the local MailStore's mailboxes (shared with the Gmail and Yahoo
// stand-ins). The signed-in user ("me") is the account that the request's bearer token names: the
// Microsoft sign-in stand-in hands out "local-" + the lower-cased address. Folders are the store's
// labels (inbox = INBOX, sentitems = SENT, deleteditems = TRASH, drafts = DRAFT, junkemail = SPAM).
// Served, under /v1.0/me:
//   GET  (me)   mailFolders   mailFolders/{id}/messages?$top&$skip | $search&$skiptoken (newest
//        first, @odata.nextLink while more)   messages?$top   messages/{id}[?$expand=..event]
//   PATCH messages/{id} {isRead}   DELETE messages/{id} (to deleteditems)
//   GET  messages/{id}/attachments[/{aid}]   POST sendMail, messages/{id}/reply, messages/{id}/forward
//        (delivered through MailStore.deliver)   POST events/{id}/accept   GET calendar/calendarView
// and the signed-in user's change-notification subscriptions: GET, POST /v1.0/subscriptions, PATCH
// /v1.0/subscriptions/{id} (recorded only; new-mail pushes come from FunctionsServer).
// A message with a text/calendar part is an eventMessage whose event comes from that part.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import stubs.server.MailStore.Companion.addresses
import stubs.server.MailStore.Companion.leaves

class GraphServer(private val store: MailStore, private val baseUrl: String) {
    private val accepted = mutableListOf<String>()
    private val subscriptions = mutableListOf<Pair<String, JsonObject>>()

    @Synchronized
    fun handle(request: Recorded): Pair<Int, String> {
        if (!request.path.startsWith("/v1.0/me") && !request.path.startsWith("/v1.0/subscriptions")) return NOT_FOUND
        // Any bearer token that starts with "local-" is accepted with no signature or expiry
        // check, unlike Graph, which rejects tokens it cannot validate. If the rest of the token
        // holds "@", it names the mailbox. Otherwise it is matched against GmailServer.token of
        // each stored address.
        val token = request.headers["authorization"]?.removePrefix("Bearer ")?.trim()?.takeIf { it.startsWith("local-") }
            ?: return 401 to error("InvalidAuthenticationToken", "Access token is empty.")
        val address = token.removePrefix("local-").takeIf { "@" in it }
            ?: store.mailboxes.firstOrNull { it.address != null && GmailServer.token(it.address!!) == token }?.address
            ?: return 401 to error("InvalidAuthenticationToken", "Unknown token.")
        if (request.path.startsWith("/v1.0/subscriptions")) return subscriptions(request, address)
        val box = store.mailbox(address)
        val params = request.query.orEmpty().split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8").removePrefix("$") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val parts = request.path.removePrefix("/v1.0/me").split("/").filter { it.isNotEmpty() }
            .map { it.removePrefix("microsoft.graph.") } // actions are named with or without their namespace
        val method = request.method
        val message = { box.messages.firstOrNull { it.id == parts.getOrNull(1) } }
        val body = { JsonParser.parseString(request.body.ifBlank { "{}" }).asJsonObject }
        return when {
            parts.isEmpty() && method == "GET" -> 200 to JsonObject().apply {
                addProperty("id", GmailServer.token(address).removePrefix("local-"))
                addProperty("displayName", address.substringBefore("@"))
                addProperty("mail", address)
                addProperty("userPrincipalName", address)
            }.toString()
            parts == listOf("mailFolders") && method == "GET" -> 200 to page(FOLDERS.map { (id, name) ->
                JsonObject().apply {
                    addProperty("id", id)
                    addProperty("displayName", name)
                    addProperty("totalItemCount", box.messages.count { LABELS[id] in it.labels })
                    addProperty("unreadItemCount", box.messages.count { LABELS[id] in it.labels && "UNREAD" in it.labels })
                }
            }, null).toString()
            parts.size == 3 && parts[0] == "mailFolders" && parts[2] == "messages" && method == "GET" -> {
                // Folder ids here are only the five well-known names, lower-cased before lookup.
                // Graph's own folder ids are opaque strings, so an id taken from real Graph gives
                // 404 here.
                val label = LABELS[parts[1].lowercase()] ?: return notFound()
                list(box.messages.filter { label in it.labels }, params, request.path)
            }
            parts == listOf("messages") && method == "GET" -> list(box.messages.filter { "TRASH" !in it.labels }, params, request.path)
            parts.size == 2 && parts[0] == "messages" -> {
                val m = message() ?: return notFound()
                when (method) {
                    "GET" -> 200 to render(m, params["expand"]?.contains("event") == true).toString()
                    "PATCH" -> {
                        body()["isRead"]?.asBoolean?.let { if (it) m.labels -= "UNREAD" else m.labels += "UNREAD" }
                        200 to render(m, false).toString()
                    }
                    "DELETE" -> { m.labels.removeAll(LABELS.values.toSet()); m.labels += "TRASH"; 204 to "" }
                    else -> NOT_FOUND
                }
            }
            parts.size in 3..4 && parts[0] == "messages" && parts[2] == "attachments" && method == "GET" -> {
                val m = message() ?: return notFound()
                val all = attachments(m, params["select"]?.contains("contentBytes") != false)
                if (parts.size == 4) all.firstOrNull { it["id"].asString == parts[3] }?.let { 200 to it.toString() } ?: notFound()
                else 200 to page(all, null).toString()
            }
            parts == listOf("sendMail") && method == "POST" -> {
                store.deliver(compose(address, body().getAsJsonObject("message"), null, null), box)
                202 to ""
            }
            parts.size == 3 && parts[0] == "messages" && parts[2] in listOf("reply", "forward") && method == "POST" -> {
                val m = message() ?: return notFound()
                val b = body()
                val draft = b.getAsJsonObject("message") ?: JsonObject()
                b["toRecipients"]?.let { draft.add("toRecipients", it) }
                if (parts[2] == "reply" && draft["toRecipients"] == null) draft.add("toRecipients", recipients(listOf(m.mime.headers["from"].orEmpty())))
                store.deliver(compose(address, draft, m, parts[2] to b["comment"]?.takeIf { it.isJsonPrimitive }?.asString), box)
                202 to ""
            }
            // Accepting only records the event id, which render later reports as "accepted". No
            // response mail goes to the organizer, unlike Graph, which sends one unless
            // sendResponse is false.
            parts.size == 3 && parts[0] == "events" && parts[2] == "accept" && method == "POST" -> {
                if (box.messages.none { it.id + "-event" == parts[1] }) return notFound()
                accepted += parts[1]
                202 to ""
            }
            parts == listOf("calendar", "calendarView") && method == "GET" -> {
                // A missing startDateTime or endDateTime here leaves that side of the range open,
                // whereas Graph's calendarView requires both and answers 400 without them. A kept
                // event must start before the end and end after the start, so one that ends
                // exactly at startDateTime is left out.
                val from = params["startDateTime"]?.let(::instant) ?: Instant.MIN
                val to = params["endDateTime"]?.let(::instant) ?: Instant.MAX
                200 to page(box.messages.mapNotNull { event(it) }.filter { e ->
                    instant(e["start"].asJsonObject["dateTime"].asString) < to && instant(e["end"].asJsonObject["dateTime"].asString) > from
                }, null).toString()
            }
            else -> NOT_FOUND
        }
    }

    /** The change-notification subscriptions of [address]: listed, created (given an id) and renewed (PATCH of its fields). */
    private fun subscriptions(request: Recorded, address: String): Pair<Int, String> {
        val id = request.path.removePrefix("/v1.0/subscriptions").trim('/')
        val mine = subscriptions.filter { it.first == address }.map { it.second }
        return when {
            id.isEmpty() && request.method == "GET" -> 200 to page(mine, null).toString()
            id.isEmpty() && request.method == "POST" -> {
                // The body is stored as sent, with a fresh store id added. Unlike Graph, nothing
                // is sent to its notificationUrl for validation, and expirationDateTime is not
                // checked.
                val created = JsonParser.parseString(request.body).asJsonObject.apply { addProperty("id", store.nextId()) }
                subscriptions += address to created
                201 to created.toString()
            }
            request.method == "PATCH" -> mine.firstOrNull { it["id"].asString == id }?.let { renewed ->
                JsonParser.parseString(request.body).asJsonObject.entrySet().forEach { (key, value) -> renewed.add(key, value) }
                200 to renewed.toString()
            } ?: notFound()
            else -> NOT_FOUND
        }
    }

    /** A page of [messages], newest first: $top and $skip, or with $search, $top and $skiptoken (an offset); "$" is optional, as in Graph v1.0. */
    private fun list(messages: List<MailStore.Stored>, params: Map<String, String>, path: String): Pair<Int, String> {
        // $search here is a case-insensitive substring test on the raw message text, after
        // trimming quotes and spaces, unlike Graph's indexed full-text search. For example, "bob"
        // matches any message whose headers or body contain "Bob".
        val search = params["search"]?.trim('"', ' ')?.lowercase()
        val matching = messages.filter { search.isNullOrEmpty() || search in it.raw.lowercase() }.sortedByDescending { it.internalDate }
        val top = params["top"]?.toIntOrNull() ?: 10
        val from = (if (search.isNullOrEmpty()) params["skip"] else params["skiptoken"])?.toIntOrNull() ?: 0
        val next = (from + top).takeIf { it < matching.size }?.let { n ->
            "$baseUrl/graph.microsoft.com$path?" + (params - "skip" - "skiptoken" + ((if (search.isNullOrEmpty()) "skip" else "skiptoken") to "$n"))
                .entries.joinToString("&") { (k, v) -> "$" + k + "=" + URLEncoder.encode(v, "UTF-8") }
        }
        return 200 to page(matching.drop(from).take(top).map { render(it, false) }, next).toString()
    }

    private fun page(items: List<JsonElement>, next: String?) = JsonObject().apply {
        add("value", JsonArray().apply { items.forEach(::add) })
        next?.let { addProperty("@odata.nextLink", it) }
    }

    private fun render(m: MailStore.Stored, expandEvent: Boolean): JsonObject = JsonObject().apply {
        val headers = m.mime.headers
        val event = event(m)
        addProperty("@odata.type", if (event != null) "#microsoft.graph.eventMessage" else "#microsoft.graph.message")
        addProperty("id", m.id)
        addProperty("internetMessageId", headers["message-id"] ?: "<${m.id}@local>")
        addProperty("subject", headers["subject"].orEmpty())
        addProperty("bodyPreview", MailStore.snippet(m.mime))
        addProperty("isRead", "UNREAD" !in m.labels)
        addProperty("receivedDateTime", Instant.ofEpochMilli(m.internalDate).toString())
        addProperty("hasAttachments", leaves(m.mime).any { it.filename != null })
        val from = recipients(listOf(headers["from"].orEmpty()))
        add("sender", from.firstOrNull() ?: JsonObject())
        add("from", from.firstOrNull() ?: JsonObject())
        add("toRecipients", recipients(listOf(headers["to"].orEmpty())))
        add("ccRecipients", recipients(listOf(headers["cc"].orEmpty())))
        add("bccRecipients", recipients(listOf(headers["bcc"].orEmpty())))
        val (type, content) = MailStore.body(m.mime)
        add("body", JsonObject().apply { addProperty("contentType", type); addProperty("content", content) })
        if (event != null) {
            addProperty("meetingMessageType", "meetingRequest")
            if (expandEvent) add("event", event)
        }
    }

    /** "Name <address>, ..." headers as Graph recipients. */
    private fun recipients(headers: List<String>) = JsonArray().apply {
        headers.flatMap { h -> h.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) }.filter { addresses(it).isNotEmpty() }.forEach { one ->
            add(JsonObject().apply {
                add("emailAddress", JsonObject().apply {
                    addProperty("name", one.substringBefore("<").trim().trim('"').ifEmpty { addresses(one).first() })
                    addProperty("address", addresses(one).first())
                })
            })
        }
    }

    private fun attachments(m: MailStore.Stored, withBytes: Boolean) = leaves(m.mime).filter { it.filename != null }.map { part ->
        JsonObject().apply {
            addProperty("@odata.type", "#microsoft.graph.fileAttachment")
            addProperty("id", "att${part.leafIndex}.${m.id}")
            addProperty("name", part.filename)
            addProperty("contentType", part.type)
            addProperty("size", part.data.size)
            addProperty("isInline", part.contentId != null)
            part.contentId?.let { addProperty("contentId", it) }
            if (withBytes) addProperty("contentBytes", Base64.getEncoder().encodeToString(part.data))
        }
    }

    /** The event of a message's text/calendar part (its first VEVENT), else null. */
    private fun event(m: MailStore.Stored): JsonObject? {
        val ics = leaves(m.mime).firstOrNull { it.type == "text/calendar" }?.let { String(it.data, Charsets.UTF_8) } ?: return null
        val lines = ics.replace("\r\n", "\n").replace("\n ", "").split("\n")
        fun field(name: String) = lines.firstOrNull { it.substringBefore(":").substringBefore(";") == name }?.substringAfter(":")
        fun time(name: String): JsonObject? = field(name)?.let { LocalDateTime.parse(it.removeSuffix("Z"), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")) }
            ?.let { JsonObject().apply { addProperty("dateTime", it.toString()); addProperty("timeZone", "UTC") } }
        return JsonObject().apply {
            addProperty("@odata.type", "#microsoft.graph.event")
            addProperty("id", m.id + "-event")
            addProperty("subject", field("SUMMARY").orEmpty())
            add("start", time("DTSTART") ?: return null)
            add("end", time("DTEND") ?: return null)
            add("location", JsonObject().apply { addProperty("displayName", field("LOCATION").orEmpty()) })
            field("ORGANIZER")?.let { addProperty("organizerAddress", it.removePrefix("mailto:")) }
            add("responseStatus", JsonObject().apply { addProperty("response", if (m.id + "-event" in accepted) "accepted" else "notResponded") })
        }
    }

    private fun instant(s: String): Instant = runCatching { Instant.parse(s) }.getOrElse { LocalDateTime.parse(s).toInstant(ZoneOffset.UTC) }

    /** A Graph message (sendMail, or the draft of a reply/forward of [original]) as RFC 822 text from [address]. */
    private fun compose(address: String, message: JsonObject, original: MailStore.Stored?, kind: Pair<String, String?>?): String {
        fun list(key: String) = message.getAsJsonArray(key)?.mapNotNull { it.asJsonObject.getAsJsonObject("emailAddress")?.get("address")?.asString }.orEmpty()
        val subject = original?.let { (if (kind?.first == "reply") "RE: " else "FW: ") + it.mime.headers["subject"].orEmpty() }
            ?: message["subject"]?.asString.orEmpty()
        val text = listOfNotNull(message.getAsJsonObject("body")?.get("content")?.asString, kind?.second).joinToString("\n\n")
        val quoted = original?.let { "\n\n-----Original Message-----\n" + MailStore.body(it.mime).second.replace(Regex("<[^>]*>"), "") }.orEmpty()
        val files = message.getAsJsonArray("attachments")?.map { it.asJsonObject }?.filter { it["contentBytes"] != null }.orEmpty()
        val b = "graph_" + store.nextId()
        val head = listOf("From: $address", "To: " + list("toRecipients").joinToString(", ")) +
            list("ccRecipients").takeIf { it.isNotEmpty() }?.let { listOf("Cc: " + it.joinToString(", ")) }.orEmpty() +
            list("bccRecipients").takeIf { it.isNotEmpty() }?.let { listOf("Bcc: " + it.joinToString(", ")) }.orEmpty() +
            listOf("Subject: $subject", "Date: " + MailStore.rfc822Date(System.currentTimeMillis()), "Message-ID: <$b@local>", "MIME-Version: 1.0") +
            original?.mime?.headers?.get("message-id")?.let { listOf("In-Reply-To: $it") }.orEmpty()
        val body = if (files.isEmpty()) listOf("Content-Type: text/plain; charset=UTF-8", "", text + quoted)
        else listOf("Content-Type: multipart/mixed; boundary=\"$b\"", "", "--$b", "Content-Type: text/plain; charset=UTF-8", "", text + quoted) +
            files.flatMap { f ->
                listOf("--$b", "Content-Type: ${f["contentType"]?.asString ?: "application/octet-stream"}; name=\"${f["name"]?.asString}\"",
                    "Content-Transfer-Encoding: base64", "Content-Disposition: attachment; filename=\"${f["name"]?.asString}\"", "",
                    f["contentBytes"].asString.chunked(76).joinToString("\r\n"))
            } + listOf("--$b--", "")
        return (head + body).joinToString("\r\n")
    }

    private fun notFound() = 404 to error("ErrorItemNotFound", "The specified object was not found in the store.")
    private fun error(code: String, message: String) = JsonObject().apply {
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    }.toString()

    companion object {
        const val HOST = "graph.microsoft.com"
        private val NOT_FOUND = 404 to """{"error":{"code":"BadRequest","message":"not found"}}"""
        private val FOLDERS = listOf("inbox" to "Inbox", "sentitems" to "Sent Items", "drafts" to "Drafts", "deleteditems" to "Deleted Items", "junkemail" to "Junk Email")
        private val LABELS = mapOf("inbox" to "INBOX", "sentitems" to "SENT", "drafts" to "DRAFT", "deleteditems" to "TRASH", "junkemail" to "SPAM")
    }
}
