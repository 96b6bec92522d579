// Local stand-in for the app's content API (host content-api.example); part of the local harness,
// not the app. Served by LocalServer under that host; articles come from stubs/host/data/content.json
// (read on every request), each with its tags ("featured" marks the default feed):
//   GET /content/featured?count=..&skip=..      the articles tagged "featured"
//   GET /articletag?tags=<tag>[,<tag>]&count=..&skip=..   the articles with any of those tags (an
//                                               empty tag is the featured feed)
// Both answer {"Content": [article, ...]}: count articles from skip on, newest first, each with
// ContentId, Title, Description, ImageUrl (the image's address on this server, which serves it from
// stubs/host/data/files), Date, DisplayUrl and an ImpressionUrl and ClickUrl back to this server
// (/impression, /click with the article's id; the click leads on to the article's address), which
// answer {"status":"ok"}; LocalServer records those requests like all others.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

class ContentServer(private val baseUrl: String) {

    fun answer(request: Recorded, headers: com.sun.net.httpserver.Headers): Pair<Int, String> {
        val query = request.query.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val articles = JsonParser.parseString(File("stubs/host/data/content.json").readText()).asJsonArray.map { it.asJsonObject }
            .sortedByDescending { it["Date"].asString }
        val tags = when (request.path) {
            "/content/featured" -> listOf(FEATURED)
            "/articletag" -> query["tags"].orEmpty().split(",").map { it.trim().ifEmpty { FEATURED } }
            "/impression" -> return if (query["content"] != null) 200 to """{"status":"ok"}""" else 400 to """{"status":"error"}"""
            "/click" -> {
                val to = query["to"] ?: return 400 to """{"status":"error"}"""
                headers.set("Location", to)
                return 302 to ""
            }
            else -> return 404 to """{"error":"not found"}"""
        }
        val skip = query["skip"]?.toIntOrNull() ?: 0
        val count = query["count"]?.toIntOrNull() ?: 10
        val page = articles.filter { a -> a.getAsJsonArray("tags").any { it.asString in tags } }.drop(skip).take(count)
        return 200 to JsonObject().apply {
            add("Content", JsonArray().apply {
                page.forEach { a ->
                    val id = a["ContentId"].asString
                    add(JsonObject().apply {
                        listOf("ContentId", "Title", "Description", "Date", "DisplayUrl").forEach { add(it, a[it]) }
                        addProperty("ImageUrl", localImage(baseUrl, a["ImageUrl"].asString))
                        addProperty("ImpressionUrl", "$baseUrl/$HOST/impression?content=${enc(id)}")
                        addProperty("ClickUrl", "$baseUrl/$HOST/click?content=${enc(id)}&to=${enc(a["Url"].asString)}")
                    })
                }
            })
        }.toString()
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    companion object {
        const val HOST = "content-api.example"
        private const val FEATURED = "featured"
    }
}
