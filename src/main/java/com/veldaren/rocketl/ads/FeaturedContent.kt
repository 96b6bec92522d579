package com.veldaren.rocketl.ads

import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem
import org.json.JSONObject

/**
 * One featured article from the content API's "Content" list. A missing key or a JSON null gives
 * a null field; the content id is never null, since the feed de-duplicates by it.
 */
class FeaturedContent(json: JSONObject) : FeedItem {
    val contentId: String = optString(json, "ContentId") ?: ""
    val title: String? = optString(json, "Title")
    val description: String? = optString(json, "Description")
    val imageUrl: String? = optString(json, "ImageUrl")
    val date: String? = optString(json, "Date")
    val displayUrl: String? = optString(json, "DisplayUrl")
    val clickUrl: String? = optString(json, "ClickUrl")
    val impressionUrl: String? = optString(json, "ImpressionUrl")
    var clientRequestTime: String? = null

    private companion object {
        fun optString(json: JSONObject, key: String): String? =
            if (json.has(key) && !json.isNull(key)) json.optString(key) else null
    }
}
