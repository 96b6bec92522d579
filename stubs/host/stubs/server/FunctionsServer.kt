// Local stand-in for the app's cloud functions (host functions.example); part of the local harness,
// not the app. Served by LocalServer under that host; every answer is {"data": "..."} as the app's
// CloudFunctionResponse reads it, or {"error": "..."} with status 400.
//   POST startGMailWatch {emailAddress, fcmToken}    POST addOutlookDevice {emailAddress, fcmToken}
//   POST addYahooMailbox {emailAddress, fcmToken, accessToken, ..}: record the device for that
//        mailbox; from then on each mail that lands in that mailbox's inbox (MailStore) leads to the
//        provider's new-mail push (pushType gmail_push / outlook_push / yahoo_push, emailAddress,
//        messageId), put on [pushes] for the phone to hand to the app's messaging service
//   GET  postReadReceiptRequest?deviceToken=..       records the read-receipt request
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.util.concurrent.BlockingQueue

class FunctionsServer(store: MailStore, private val pushes: BlockingQueue<Map<String, String>>) {
    private val devices = mutableMapOf<String, Pair<String, String>>()
    private val receipts = mutableListOf<String>()

    init {
        store.arrivals += { address, id ->
            synchronized(this) { devices[address] }?.let { (push, token) ->
                pushes += mapOf("pushType" to push, "emailAddress" to address, "messageId" to id, "fcmToken" to token)
            }
        }
    }

    @Synchronized
    fun answer(request: Recorded): Pair<Int, String> {
        val push = mapOf("/startGMailWatch" to "gmail_push", "/addOutlookDevice" to "outlook_push", "/addYahooMailbox" to "yahoo_push")
        return when {
            request.method == "POST" && request.path in push -> {
                val body = runCatching { JsonParser.parseString(request.body).asJsonObject }.getOrNull()
                val address = body?.get("emailAddress")?.asString?.lowercase() ?: return error("emailAddress is missing")
                devices[address] = push.getValue(request.path) to body["fcmToken"]?.asString.orEmpty()
                200 to JsonObject().apply { addProperty("data", "watching $address") }.toString()
            }
            request.method == "GET" && request.path == "/postReadReceiptRequest" -> {
                val token = request.query.orEmpty().split("&").firstOrNull { it.startsWith("deviceToken=") }
                    ?.let { URLDecoder.decode(it.substringAfter("="), "UTF-8") }?.takeIf { it.isNotEmpty() } ?: return error("deviceToken is missing")
                receipts += token
                200 to JsonObject().apply { addProperty("data", "receipt ${receipts.size}") }.toString()
            }
            else -> 404 to """{"error":"not found"}"""
        }
    }

    private fun error(message: String) = 400 to JsonObject().apply { addProperty("error", message) }.toString()

    companion object {
        const val HOST = "functions.example"
    }
}
