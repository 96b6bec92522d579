/*
 * Holds one keyword ad as mutable fields that either the JSON constructor or fromBuzzword fills,
 * and that toBuzzword copies into a Buzzword with a placement the caller chooses. The four
 * call*Impression methods each pick one tracking URL and pass it to the companion's call method.
 * That method tags the URL with event source, location and design type, then sends an asynchronous
 * GET through one AsyncHttpClient that every instance shares. Missing text becomes null or an
 * empty string, missing colours give a null background and white text, and the sponsored flag
 * defaults to true.
 */
package com.veldaren.rocketl.ads

import android.graphics.Color
import android.net.Uri
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.vo.Buzzword
import com.veldaren.rocketl.localsearch.base.SearchFeedItem
import cz.msebera.android.httpclient.Header
import org.json.JSONObject
import timber.log.Timber

/**
 * One keyword ("buzz word") ad from the ad server. The JSON keys are those the stored [Buzzword]
 * reads; a missing key leaves the field at its default. The Java managers write the colours, the
 * tracking URLs and the request time straight into the fields.
 */
class BuzzWordAd() : SearchFeedItem {
    /**
     * Null when the JSON has no "bui" key or holds a JSON null there. Any other value is read with
     * optInt, so text that is not a number gives 0.
     */
    @JvmField var adId: Int? = null
    /**
     * keyword, impressionUrl and clickUrl are never null: both the constructor and fromBuzzword
     * turn a missing value into an empty string, and call sends nothing for an empty URL.
     */
    @JvmField var keyword: String = ""
    @JvmField var impressionUrl: String = ""
    @JvmField var clickUrl: String = ""
    @JvmField var secondaryImpressionUrl: String? = null
    @JvmField var trackingEventUrl: String? = null
    @JvmField var secondaryClickUrl: String? = null
    /**
     * Null when no usable background colour was sent. optColor also gives null for colour text
     * that cannot be parsed.
     */
    @JvmField var bgColor: Int? = null
    /**
     * Stays white unless the ad supplies a colour that can be parsed.
     */
    @JvmField var textColor: Int = Color.WHITE
    /**
     * Defaults to true, both here and when the JSON lacks "isSponsored".
     */
    @JvmField var isSponsored: Boolean = true
    @JvmField var isOpened: Boolean = false
    @JvmField var showCategory: Boolean = false
    @JvmField var categoryName: String? = null
    @JvmField var categoryTrackUrl: String? = null
    @JvmField var categoryImpressionUrl: String? = null
    @JvmField var tagToKeywordClickUrl: String? = null
    @JvmField var tagToKeywordImpressionUrl: String? = null
    @JvmField var postTrackingBody: String? = null
    @JvmField var postTrackingImpressionUrl: String? = null
    @JvmField var postTrackingClickUrl: String? = null
    /**
     * Empty rather than null when neither the JSON nor the stored Buzzword carries a request time.
     */
    @JvmField var clientRequestTime: String = ""
    @JvmField var placement: String? = null
    @JvmField var imageUrl: String? = null
    @JvmField var headline: String? = null
    @JvmField var adBody: String? = null

    /**
     * Reads each field with its own default. Text goes through optString, so a JSON null stays
     * null; the two colours go through optColor; flags use optBoolean with explicit fallbacks. Key
     * names do not always match the fields: "cu" fills clickUrl and "trackingBody" fills
     * secondaryClickUrl.
     */
    constructor(json: JSONObject) : this() {
        adId = if (json.has("bui") && !json.isNull("bui")) json.optInt("bui") else null
        keyword = optString(json, "kw") ?: ""
        impressionUrl = optString(json, "impressionUrl") ?: ""
        clickUrl = optString(json, "cu") ?: ""
        secondaryImpressionUrl = optString(json, "imp")
        trackingEventUrl = optString(json, "trackingEvent")
        secondaryClickUrl = optString(json, "trackingBody")
        bgColor = optColor(json, "bgColor")
        // Example: "#FF0000" parses to opaque red. "red?" makes parseColor throw, so optColor
        // returns null and the text stays white.
        textColor = optColor(json, "textColor") ?: Color.WHITE
        isSponsored = json.optBoolean("isSponsored", true)
        isOpened = json.optBoolean("isOpened", false)
        showCategory = json.optBoolean("showCat", false)
        categoryName = optString(json, "categoryName")
        categoryTrackUrl = optString(json, "categoryTrackingBody")
        categoryImpressionUrl = optString(json, "categoryImpressionUrl")
        tagToKeywordClickUrl = optString(json, "trackingBodyTTK")
        tagToKeywordImpressionUrl = optString(json, "impressionUrlTTK")
        postTrackingBody = optString(json, "postTrackingBody")
        postTrackingImpressionUrl = optString(json, "postTrackingImpressionUrl")
        postTrackingClickUrl = optString(json, "postTrackingClickUrl")
        clientRequestTime = optString(json, "requestTime") ?: ""
        placement = optString(json, "placement")
        imageUrl = optString(json, "imageUrl")
        headline = optString(json, "headline")
        adBody = optString(json, "body")
    }

    /** Reports that the keyword was shown. */
    fun callImpression(eventSource: String?, eventLocation: String?, designType: String?) {
        // An empty impressionUrl makes call return without sending a request.
        call(impressionUrl, eventSource, eventLocation, designType)
    }

    /** Reports that the keyword was shown in the new buzz word display. */
    fun callSecondaryImpression(eventSource: String?, eventLocation: String?, designType: String?) {
        // secondaryImpressionUrl comes from the "imp" key and may be null, in which case call
        // sends nothing.
        call(secondaryImpressionUrl, eventSource, eventLocation, designType)
    }

    /** Reports that the keyword's category tag was shown. */
    fun callCategoryImpression(eventSource: String?, eventLocation: String?, designType: String?) {
        call(categoryImpressionUrl, eventSource, eventLocation, designType)
    }

    /** Reports that the keyword was shown after its category tag was opened. */
    fun callCategoryKeywordImpression(eventSource: String?, eventLocation: String?, designType: String?) {
        call(tagToKeywordImpressionUrl, eventSource, eventLocation, designType)
    }

    /**
     * Copies the fields into a Buzzword, but takes placement from the argument instead of this
     * ad's own placement field, so the caller decides the stored placement.
     */
    fun toBuzzword(placement: String): Buzzword = Buzzword(
        adId = adId,
        keyword = keyword,
        impressionUrl = impressionUrl,
        clickUrl = clickUrl,
        secondaryImpressionUrl = secondaryImpressionUrl,
        trackingEventUrl = trackingEventUrl,
        secondaryClickUrl = secondaryClickUrl,
        bgColor = bgColor,
        textColor = textColor,
        isSponsored = isSponsored,
        isOpened = isOpened,
        showCategory = showCategory,
        categoryName = categoryName,
        categoryTrackUrl = categoryTrackUrl,
        categoryImpressionUrl = categoryImpressionUrl,
        tagToKeywordClickUrl = tagToKeywordClickUrl,
        tagToKeywordImpressionUrl = tagToKeywordImpressionUrl,
        postTrackingEBody = postTrackingBody,
        postTrackingImpressionUrl = postTrackingImpressionUrl,
        postTrackingClickUrl = postTrackingClickUrl,
        clientRequestTime = clientRequestTime,
        placement = placement,
        imageUrl = imageUrl
    )

    /**
     * Holds the single HTTP client that every ad shares, plus the JSON helpers the constructor
     * uses.
     */
    companion object {
        // Created once, when the companion is first used, and shared by every tracking request
        // from every ad.
        private val client = AsyncHttpClient()

        // @JvmStatic lets Java code call BuzzWordAd.fromBuzzword without going through Companion.
        @JvmStatic
        fun fromBuzzword(buzzword: Buzzword): BuzzWordAd = BuzzWordAd().apply {
            adId = buzzword.adId
            // Rebuilds an ad from its stored form with the same fallbacks as the JSON path. A null
            // keyword or URL becomes empty, a null text colour becomes white, and a null
            // showCategory becomes false.
            keyword = buzzword.keyword ?: ""
            impressionUrl = buzzword.impressionUrl ?: ""
            clickUrl = buzzword.clickUrl ?: ""
            secondaryImpressionUrl = buzzword.secondaryImpressionUrl
            trackingEventUrl = buzzword.trackingEventUrl
            secondaryClickUrl = buzzword.secondaryClickUrl
            bgColor = buzzword.bgColor
            textColor = buzzword.textColor ?: Color.WHITE
            isSponsored = buzzword.isSponsored
            isOpened = buzzword.isOpened
            showCategory = buzzword.showCategory ?: false
            categoryName = buzzword.categoryName
            categoryTrackUrl = buzzword.categoryTrackUrl
            categoryImpressionUrl = buzzword.categoryImpressionUrl
            tagToKeywordClickUrl = buzzword.tagToKeywordClickUrl
            tagToKeywordImpressionUrl = buzzword.tagToKeywordImpressionUrl
            postTrackingBody = buzzword.postTrackingEBody
            postTrackingImpressionUrl = buzzword.postTrackingImpressionUrl
            postTrackingClickUrl = buzzword.postTrackingClickUrl
            clientRequestTime = buzzword.clientRequestTime ?: ""
            placement = buzzword.placement
            imageUrl = buzzword.imageUrl
        }

        /** A JSON null or a missing key gives null, not the text "null". */
        private fun optString(json: JSONObject, key: String): String? =
            if (json.has(key) && !json.isNull(key)) json.optString(key) else null

        /** Colours come as an ARGB number or as colour text such as "#FF0000". */
        private fun optColor(json: JSONObject, key: String): Int? {
            if (!json.has(key) || json.isNull(key)) return null
            // A Number is taken as packed ARGB. For example, 0xFFFF0000 sent as the JSON number
            // 4294901760 is too large for an Int; toInt keeps the low 32 bits and gives -65536,
            // which is opaque red. Text goes through Color.parseColor. A boolean or nested object
            // gives null.
            return when (val value = json.opt(key)) {
                is Number -> value.toInt()
                is String -> try { Color.parseColor(value) } catch (e: IllegalArgumentException) { null }
                else -> null
            }
        }

        /**
         * The tracking URL gets the event source, location and design type, as the click URLs do.
         * The response is ignored.
         */
        private fun call(url: String?, eventSource: String?, eventLocation: String?, designType: String?) {
            // Returns early for a null or empty URL, and for the text "null" in any letter case,
            // so an ad without that tracking URL sends nothing.
            if (url.isNullOrEmpty() || url.equals("null", ignoreCase = true)) return
            try {
                // appendQueryParameter encodes each value and keeps any query the URL already has.
                // A URL ending in ?id=5 therefore gains
                // &eventsource=…&eventlocation=…&designtype=… after it.
                val uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("eventsource", eventSource)
                    .appendQueryParameter("eventlocation", eventLocation)
                    .appendQueryParameter("designtype", designType)
                    .build()
                // Sends an asynchronous GET using the application context. call returns at once,
                // and a failed request is only logged at debug level.
                client.get(LauncherApp.application, uri.toString(), object : TextHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {}

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                        Timber.d("Buzz word impression failed: $statusCode")
                    }
                })
            } catch (e: Exception) {
                // Catches any exception from parsing the URL or starting the request, so the
                // call*Impression methods do not throw from here.
                Timber.e(e)
            }
        }
    }
}
