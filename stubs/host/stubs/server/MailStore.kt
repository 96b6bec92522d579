// The local mailboxes behind the stand-ins for the mail hosts (Gmail REST API, Microsoft Graph,
// Yahoo IMAP/SMTP); part of the local harness, not the app. One store for all three, kept in memory
// and seeded from stubs/host/data/mailboxes.json ({address: [{from, to?, subject, date, body (HTML),
// labelIds?, attachments?: [{filename, contentType, data (base64), contentId? (an inline cid: part)}]}]}),
// so that a mail sent from one provider's account reaches an address of another. Messages are
// kept as raw RFC 822 text with Gmail-style labels (INBOX, SENT, TRASH, UNREAD, ...). A Yahoo
// address's mailbox lives in the IMAP server (YahooServer), which [remote] hands its mail to.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class MailStore(seed: File = File("stubs/host/data/mailboxes.json")) {
    class Stored(val id: String, val threadId: String, val raw: String, val internalDate: Long, val labels: MutableSet<String>) {
        val mime by lazy { parse(raw) }
    }
    class Mailbox(var address: String?) { val messages = mutableListOf<Stored>() }

    val mailboxes = mutableListOf<Mailbox>()
    private val ids = AtomicLong(0x18a0000000L)

    /** Takes the mail for an address whose mailbox lives elsewhere: (address, raw, date, unread) -> taken. */
    var remote: (String, String, Long, Boolean) -> Boolean = { _, _, _, _ -> false }

    /** Called with (address, message id) for each mail that lands in a mailbox's inbox here. */
    val arrivals = mutableListOf<(String, String) -> Unit>()

    /** The seeded mails of each address, as (raw, date, labels). */
    val seeds: Map<String, List<Triple<String, Long, List<String>>>> = if (!seed.exists()) emptyMap() else
        JsonParser.parseString(seed.readText()).asJsonObject.entrySet().associate { (address, list) ->
            address.lowercase() to list.asJsonArray.map { it.asJsonObject }.map { m ->
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(m["date"].asString).time
                val raw = compose(m["from"].asString, m["to"]?.asString ?: address, m["subject"].asString, date, m["body"].asString, m)
                Triple(raw, date, m["labelIds"]?.asJsonArray?.map { it.asString } ?: listOf("INBOX", "UNREAD"))
            }
        }

    init {
        for ((address, list) in seeds) if (!isRemote(address)) {
            val box = Mailbox(address).also { mailboxes += it }
            list.forEach { (raw, date, labels) -> val id = nextId(); box.messages += Stored(id, id, raw, date, labels.toMutableSet()) }
        }
    }

    /** Yahoo's addresses: their mailboxes live in the IMAP server. */
    fun isRemote(address: String) = address.substringAfter("@").lowercase() in listOf("yahoo.com", "ymail.com")

    @Synchronized
    fun mailbox(address: String): Mailbox = mailboxes.firstOrNull { it.address == address.lowercase() }
        ?: Mailbox(address.lowercase()).also { mailboxes += it }

    /**
     * Delivers a sent mail: it lands in the [sender]'s SENT (when given) and, for each To/Cc/Bcc
     * address, in that address's INBOX as UNREAD, here or in the mailbox's [remote] server. An address
     * with no mailbox here gets one. Returns the sender's copy.
     */
    @Synchronized
    fun deliver(raw: String, sender: Mailbox?): Stored? {
        val headers = parse(raw).headers
        val recipients = listOf("to", "cc", "bcc").flatMap { addresses(headers[it]) }.toSet()
        if (sender != null && sender.address == null) sender.address = addresses(headers["from"]).firstOrNull()
        val now = System.currentTimeMillis()
        val sent = sender?.let { box -> nextId().let { Stored(it, it, raw, now, mutableSetOf("SENT")) }.also { box.messages += it } }
        // Recipients do not get the Bcc line.
        val delivered = raw.replace(Regex("(?im)^Bcc:.*\\r?\\n"), "")
        for (address in recipients) if (!remote(address, delivered, now, true)) receive(address, delivered, now)
        return sent
    }

    /** Lands [raw] in the INBOX of [address]'s mailbox here, as UNREAD. */
    @Synchronized
    fun receive(address: String, raw: String, time: Long) {
        val stored = nextId().let { Stored(it, it, raw, time, mutableSetOf("INBOX", "UNREAD")) }
        mailbox(address).messages += stored
        arrivals.forEach { it(address, stored.id) }
    }

    fun nextId(): String = java.lang.Long.toHexString(ids.incrementAndGet())
    fun historyId(): String = ids.get().toString()

    /** One MIME entity: headers, decoded data of a leaf, children of a multipart. */
    class Part(val headerList: List<Pair<String, String>>, val data: ByteArray, val children: List<Part>) {
        val headers = headerList.associate { it.first.lowercase() to it.second }
        val type = headers["content-type"]?.substringBefore(";")?.trim()?.lowercase() ?: "text/plain"
        val filename = param(headers["content-disposition"], "filename") ?: param(headers["content-type"], "name")
        val contentId = headers["content-id"]?.trim()?.removePrefix("<")?.removeSuffix(">")
        var leafIndex = -1
    }

    companion object {
        fun leaves(root: Part): List<Part> {
            val out = mutableListOf<Part>()
            fun walk(p: Part) { if (p.children.isEmpty()) out += p.also { it.leafIndex = out.size } else p.children.forEach(::walk) }
            walk(root)
            return out
        }

        /** The text of the message: its HTML part, else its plain text part. */
        fun body(root: Part): Pair<String, String> = leaves(root).filter { it.filename == null }.let { parts ->
            parts.firstOrNull { it.type == "text/html" }?.let { "html" to String(it.data, Charsets.UTF_8) }
                ?: parts.firstOrNull { it.type == "text/plain" }?.let { "text" to String(it.data, Charsets.UTF_8) } ?: ("text" to "")
        }

        fun snippet(root: Part): String = body(root).second
            .replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(120)

        fun parse(raw: String): Part {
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
                return Part(headerList, ByteArray(0), children).also { leaves(it) }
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
            val out = ByteArrayOutputStream()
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

        fun param(header: String?, name: String): String? = header?.split(";")?.drop(1)
            ?.map { it.trim() }?.firstOrNull { it.lowercase().startsWith("$name=") }?.substringAfter("=")?.trim('"')

        fun addresses(header: String?): List<String> =
            Regex("[^\\s<>,;\"]+@[^\\s<>,;\"]+").findAll(header.orEmpty()).map { it.value.lowercase() }.toList()

        fun rfc822Date(time: Long): String = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(Date(time))

        /** A seed message: multipart/alternative (plain text and HTML), inside multipart/mixed when [m] lists attachments. */
        private fun compose(from: String, to: String, subject: String, date: Long, html: String, m: JsonObject): String {
            val b = "alt_" + UUID.nameUUIDFromBytes((subject + date).toByteArray()).toString().take(8)
            val plain = html.replace(Regex("<[^>]*>"), "")
            val alternative = listOf("Content-Type: multipart/alternative; boundary=\"$b\"", "",
                "--$b", "Content-Type: text/plain; charset=UTF-8", "", plain,
                "--$b", "Content-Type: text/html; charset=UTF-8", "", html, "--$b--", "")
            val attachments = m["attachments"]?.asJsonArray?.map { it.asJsonObject }.orEmpty()
            val body = if (attachments.isEmpty()) alternative else listOf("Content-Type: multipart/mixed; boundary=\"mix_$b\"", "",
                "--mix_$b") + alternative + attachments.flatMap { a ->
                val name = a["filename"].asString
                listOf("--mix_$b", "Content-Type: ${a["contentType"].asString}; name=\"$name\"", "Content-Transfer-Encoding: base64") +
                    (a["contentId"]?.let { listOf("Content-ID: <${it.asString}>", "Content-Disposition: inline; filename=\"$name\"") }
                        ?: listOf("Content-Disposition: attachment; filename=\"$name\"")) +
                    listOf("", a["data"].asString.chunked(76).joinToString("\r\n"))
            } + listOf("--mix_$b--", "")
            return (listOf("From: $from", "To: $to", "Subject: $subject", "Date: " + rfc822Date(date),
                "Message-ID: <$b@local>", "MIME-Version: 1.0") + body).joinToString("\r\n")
        }
    }
}
