// Local stand-in for the app's own ad server `adp-service.example`; part of the local harness, not
// the app. Served by LocalServer under that host. It picks ads from stubs/host/data/adp-ads.json
// (read on every request) by the caller's placement: the PlacementId parameter, or EventSource where
// the call names no id (an entry's "placements" list holds ids or names, "*" for any), at most
// `count` of them (default: the data's TermCount for keywords, 1 for native). Every ad carries
// impression and click URLs back to this server (/impression, /click with the ad's id; native ads
// also a PostTrackingMeta to POST at impression); an impression answers {"status":"ok"}, a click
// leads on (302) to the ad's target; the requests are recorded by LocalServer like all others.
//   GET /ad/appviewinterstitial, POST /ad/keywordblock  -> {"SearchBuzz": {..}, "Ads": [keyword ads,
//        with the entry's headline and body where the data has them, its imageUrl on this server]}
//   GET /ad/native                                       -> {"Ads": [native email ads]}
//   GET /marketplacetiles                                -> {"Tiles": [sponsored app tiles, each IconUrl
//        the icon's address on this server, which serves it from stubs/host/data/files]}
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

class AdpServer(private val baseUrl: String) {

    fun answer(request: Recorded, headers: Headers): Pair<Int, String> {
        val query = request.query.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val data = JsonParser.parseString(File("stubs/host/data/adp-ads.json").readText()).asJsonObject
        val placement = query["PlacementId"]?.takeIf { it.isNotEmpty() && it != "null" } ?: query["EventSource"].orEmpty()
        val count = query["count"]?.toIntOrNull()
        return when (request.path) {
            "/ad/appviewinterstitial", "/ad/keywordblock" -> {
                val buzz = data.getAsJsonObject("searchBuzz")
                val ads = pick(data, "keywords", placement, count ?: buzz["TermCount"].asInt)
                200 to JsonObject().apply {
                    add("SearchBuzz", buzz)
                    add("Ads", JsonArray().apply {
                        ads.forEach { ad ->
                            val id = 100 + data.getAsJsonArray("keywords").indexOf(ad)
                            add(JsonObject().apply {
                                addProperty("bui", id)
                                addProperty("kw", ad["kw"].asString)
                                addProperty("isSponsored", ad["isSponsored"]?.asBoolean ?: true)
                                addProperty("placement", placement)
                                listOf("headline", "body").forEach { key -> ad[key]?.let { add(key, it) } }
                                addProperty("imageUrl", localImage(baseUrl, ad["imageUrl"].asString))
                                addProperty("impressionUrl", track("impression", id, placement))
                                addProperty("cu", track("click", id, placement, "https://search.example/?q=" + enc(ad["kw"].asString)))
                            })
                        }
                    })
                }.toString()
            }
            "/ad/native" -> 200 to JsonObject().apply {
                add("Ads", JsonArray().apply {
                    pick(data, "native", placement, count ?: 1).forEach { ad ->
                        val id = 200 + data.getAsJsonArray("native").indexOf(ad)
                        add(JsonObject().apply {
                            addProperty("AdId", id.toString())
                            addProperty("ImpressionUrl", track("impression", id, placement))
                            addProperty("ClickUrl", track("click", id, placement, ad["AdvertiserUrl"].asString))
                            add("EmailContent", JsonObject().apply {
                                listOf("From", "Subject", "Body", "CTA", "AdvertiserUrl").forEach { addProperty(it, ad[it].asString) }
                            })
                            add("PostTrackingMeta", JsonObject().apply {
                                add("Body", JsonObject().apply { addProperty("AdId", id.toString()); addProperty("PlacementId", placement) })
                                addProperty("ImpressionURL", track("impression", id, placement))
                            })
                        })
                    }
                })
            }.toString()
            "/marketplacetiles" -> 200 to JsonObject().apply {
                add("Tiles", JsonArray().apply {
                    data.getAsJsonArray("tiles").forEachIndexed { i, tile ->
                        val t = tile.asJsonObject
                        add(JsonObject().apply {
                            addProperty("Title", t["Title"].asString)
                            addProperty("IconUrl", localImage(baseUrl, t["IconUrl"].asString))
                            addProperty("ImpressionUrl", track("impression", 300 + i, "tiles"))
                            addProperty("ClickUrl", track("click", 300 + i, "tiles", t["AdvertiserUrl"].asString))
                        })
                    }
                })
            }.toString()
            "/impression" -> if (query["ad"] != null) 200 to """{"status":"ok"}""" else 400 to """{"status":"error"}"""
            "/click" -> {
                val to = query["to"]?.takeIf { query["ad"] != null } ?: return 400 to """{"status":"error"}"""
                headers.set("Location", to)
                302 to ""
            }
            else -> 404 to """{"error":"not found"}"""
        }
    }

    /** The entries of [list] meant for [placement], at most [count]. */
    private fun pick(data: JsonObject, list: String, placement: String, count: Int) = data.getAsJsonArray(list)
        .map { it.asJsonObject }
        .filter { ad -> ad.getAsJsonArray("placements").any { it.asString == "*" || it.asString == placement } }
        .take(count)

    private fun track(kind: String, id: Int, placement: String, to: String? = null) =
        "$baseUrl/adp-service.example/$kind?ad=$id&placement=${enc(placement)}" + (to?.let { "&to=" + enc(it) } ?: "")

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
}
