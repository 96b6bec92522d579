/*
 * Fetches keyword-block ads for a placement and delivers them to a callback, checking three
 * sources in turn: an in-memory map, the database behind InboxRepository, and a blocking HTTP POST
 * to the ad server. A memory hit is answered at once on the caller's thread. Every other path runs
 * in a background coroutine and posts its result to the main thread. A successful remote fetch is
 * written to both the database and the memory maps, with a new timestamp. If the fetch fails, the
 * older memory or database copy is used. fetchRemote parses the response, colors each ad, tags its
 * tracking URLs and converts it to a Buzzword.
 */
package com.veldaren.rocketl.ads

import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import com.loopj.android.http.RequestParams
import com.loopj.android.http.SyncHttpClient
import com.loopj.android.http.TextHttpResponseHandler
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.placements.AdPlacementFormats
import com.veldaren.rocketl.ads.placements.AdsPlacements
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.vo.Buzzword
import com.veldaren.rocketl.customcontent.productivity.email.vo.BuzzwordPlacement
import com.veldaren.rocketl.util.Utils
import cz.msebera.android.httpclient.Header
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object TrendingKeywordsManager2 {

    private val inboxRepository: InboxRepository = InboxRepository.getRepository(
        LauncherApp.application
    )

    /**
     * Both the memory and database copies count as fresh for 240,000 ms after their refresh time.
     */
    private val CACHE_DURATION = TimeUnit.MINUTES.toMillis(4)

    // In-memory cache of keyword blocks per placement
    private val lastRefreshMap: MutableMap<String, Long> = ConcurrentHashMap()
    /**
     * Keyed by placement. The lists stored here are the same list instances handed to callbacks.
     */
    private val buzzwordsMap: MutableMap<String, MutableList<BuzzWordAd>> = ConcurrentHashMap()

    private val mainLooper = LauncherApp.application.mainLooper
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread.
     */
    val handler = Handler(mainLooper)

    @JvmStatic
    fun fetchKeywords(placement: String, shouldRefresh: Boolean, placementIDOverride: String?, callback: (List<BuzzWordAd>?) -> Unit) {

        // shouldRefresh skips this check and also the database freshness check further down.
        if(!shouldRefresh) {
            buzzwordsMap[placement]?.let { cachedAds ->
                lastRefreshMap[placement]?.let { lastRefresh ->
                    if (lastRefresh > Date().time - CACHE_DURATION) {
                        callback.invoke(cachedAds)
                        return   // Served from memory, skip the database and network
                    }
                }
            }
        }

        // A new unretained scope is made per call, so nothing outside can cancel the launched
        // work.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            var buzzwordPlacement = inboxRepository.database.buzzwordPlacementDao().getPlacement(placement)

            // The `!!` is only reached when the row is non-null, because the null check before it
            // short-circuits.
            if (shouldRefresh || buzzwordPlacement == null || buzzwordPlacement?.lastRefresh!! <= Date().time - CACHE_DURATION) {

                fetchRemote(placement, placementIDOverride) { buzzwords ->

                    if (!buzzwords.isNullOrEmpty()) {

                        // The timestamp is renewed only on a non-empty result. After a failed or
                        // empty fetch the stored time stays old, so the next call tries the
                        // network again.
                        buzzwordPlacement = BuzzwordPlacement(
                            placement,
                            lastRefresh = Date().time
                        )

                        buzzwordPlacement?.let { buzzwordPlacement ->
                            inboxRepository.database.buzzwordPlacementDao().insertOrUpdate(buzzwordPlacement)
                            // Replaces this placement's stored keywords with the new set, so older
                            // ones do not linger.
                            inboxRepository.database.buzzwordDao().replaceAll(buzzwords, placement)

                            val buzzwordAds = buzzwords.map {
                                BuzzWordAd.fromBuzzword(it)
                            }

                            // Copied into a mutable list to match the value type of buzzwordsMap.
                            val buzzwordAdsNonNav = buzzwordAds.toMutableList()

                            lastRefreshMap.put(placement, buzzwordPlacement.lastRefresh)
                            buzzwordsMap.put(placement, buzzwordAdsNonNav)

                            handler.post {
                                callback.invoke(buzzwordAdsNonNav)
                            }
                        }


                    }else // Remote fetch failed: fall back to memory cache, then database
                        buzzwordsMap[placement]?.let {
                            handler.post {
                                callback.invoke(it)
                            }
                        }
                    ?: run {
                        // This is the row read before the fetch. Its old lastRefresh goes into
                        // lastRefreshMap, so a later call will not treat the list as fresh in
                        // memory and will go back to the database or the network.
                        buzzwordPlacement?.let {
                            val buzzwords = inboxRepository.database.buzzwordDao().getBuzzwords(placement)
                            val buzzwordAds = buzzwords.map {
                                BuzzWordAd.fromBuzzword(it)
                            }
                            val buzzwordAdsNonNav = buzzwordAds.toMutableList()

                            lastRefreshMap.put(placement, it.lastRefresh)
                            buzzwordsMap.put(placement, buzzwordAdsNonNav)

                            handler.post {
                                callback.invoke(buzzwordAdsNonNav)
                            }
                        } ?: handler.post {
                            callback.invoke(null)
                        }
                    }
                }

            } else {
                // The database row is still fresh, so its stored keywords are served without a
                // network call.
                val buzzwords = inboxRepository.database.buzzwordDao().getBuzzwords(placement)
                val buzzwordAds = buzzwords.map {
                    BuzzWordAd.fromBuzzword(it)
                }

                val buzzwordAdsNonNav = buzzwordAds.toMutableList()

                lastRefreshMap.put(placement, buzzwordPlacement?.lastRefresh!!)
                buzzwordsMap.put(placement, buzzwordAdsNonNav)

                handler.post {
                    callback.invoke(buzzwordAdsNonNav)
                }
            }
        }
    }

    private fun fetchRemote(placement: String, placementIDOverride: String?, callback: (List<Buzzword>?) -> Unit) {
        // Everything below runs inside the callback from getEventParams, so the request waits
        // until the event parameters are available.
        Utils.getEventParams(false) { eventParams ->

            // Client-side request time added to the ad URLs
            val timestampFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS'000'", Locale.US)
            // The milliseconds are followed by three zeros to give six digits, so 45 ms prints as "045000".
            // Times are in UTC whatever the device zone.
            timestampFormat.timeZone = TimeZone.getTimeZone("UTC")

            val client = SyncHttpClient()
            client.loggingLevel

            // With synchronous mode set below, these overrides run on the thread that calls
            // client.post, not through a looper.
            var responseHandler = object : TextHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                    response?.let { response ->
                        val jsonObject = JSONObject(response)

                        // If SearchBuzz is missing, colorize is null and no ad is recolored. If
                        // SearchBuzz is present but has no Colorize key, colorize defaults to
                        // true.
                        val searchBuzz = jsonObject.optJSONObject("SearchBuzz")

                        // Background colors for keyword ads
                        val colorize = searchBuzz?.optBoolean("Colorize", true)

                        var organicColors: JSONArray? = searchBuzz?.optJSONArray("OrganicColors")

                        val organicColorsArray: ArrayList<String> = ArrayList()

                        // A missing or empty array leaves the list empty, which turns off that
                        // color branch below.
                        organicColors?.takeIf { it.length() != 0 }?.let {
                            for (i in 0 until it.length())
                                organicColorsArray.add(it.getString(i))
                        }

                        val sponsoredColorsArray: ArrayList<String> = ArrayList()

                        val sponsoredColors: JSONArray? = searchBuzz?.optJSONArray("SponsoredColors")

                        sponsoredColors?.takeIf { it.length() != 0 }?.let {
                            for (i in 0 until it.length())
                                sponsoredColorsArray.add(it.getString(i))
                        }

                        val adsJsonArray = jsonObject.optJSONArray("Ads")

                        // A response with no Ads, or an empty Ads array, is reported as null, the
                        // same as a failure.
                        if (adsJsonArray != null && adsJsonArray.length() > 0) {

                            val buzzwords = mutableListOf<Buzzword>()

                            for (index in 0 until adsJsonArray.length()) {

                                var buzzwordAd = BuzzWordAd(adsJsonArray.getJSONObject(index))

                                // Colors cycle by the ad's position in the response
                                if(colorize == true) {
                                    // A sponsored ad falls through to the organic colors when no
                                    // sponsored colors were sent. Example: with three colors, the
                                    // ad at position 4 gets color 4 % 3 = 1.
                                    if(buzzwordAd.isSponsored == true && sponsoredColorsArray.isNotEmpty()) {
                                        try {
                                            buzzwordAd.bgColor =
                                                Color.parseColor(sponsoredColorsArray[index % sponsoredColorsArray.count()])
                                            buzzwordAd.textColor = getTextColor(buzzwordAd)
                                        } catch (e: Exception) {
                                            // Invalid color string: keep the ad's own colors
                                        }
                                    }
                                    else if(organicColorsArray.isNotEmpty()) {
                                        try {
                                            buzzwordAd.bgColor =
                                                Color.parseColor(organicColorsArray[index % organicColorsArray.count()])
                                            buzzwordAd.textColor = getTextColor(buzzwordAd)
                                        } catch (e: Exception) {
                                            // Invalid color string: keep the ad's own colors
                                        }
                                    }
                                }

                                // Integer.toHexString gives the ARGB value without a prefix, so
                                // opaque red becomes "ffff0000". With no color, the literal text
                                // "null" is sent.
                                val bgColor = if(buzzwordAd.bgColor != null) Integer.toHexString(buzzwordAd.bgColor!!) else "null"

                                // Add the background color to the tracking urls
                                buzzwordAd.impressionUrl = Uri.parse(buzzwordAd.impressionUrl).buildUpon().appendQueryParameter("color",bgColor).toString()
                                buzzwordAd.clickUrl = Uri.parse(buzzwordAd.clickUrl).buildUpon().appendQueryParameter("color",bgColor).toString()

                                // Each ad is stamped with its own time as the loop reaches it.
                                buzzwordAd.clientRequestTime = timestampFormat.format(Date())


                                val buzzword = buzzwordAd.toBuzzword(placement)

                                buzzwords.add(buzzword)
                            }

                            callback.invoke(buzzwords)
                        } else {
                            callback.invoke(null)
                        }

                    } ?: callback.invoke(null)
                }

                // Tracking is posted to the main thread, but the null callback is invoked right
                // away without waiting for it.
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    responseString: String?,
                    throwable: Throwable?
                ) {
                    Timber.d("FAIL! With Response: $responseString")

                    handler.post {
                        var data = hashMapOf<String, String>()

                        throwable?.run {
                            if(!TextUtils.isEmpty(message)) data["error"] = this.message.toString()
                        }

                        // The server's error body is sent under "adpresponse" only when it is
                        // non-empty.
                        if(!TextUtils.isEmpty(responseString)) data["adpresponse"] = responseString.toString()

                        Utils.trackEvent(
                            Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive,null, data)
                        )
                    }

                    callback.invoke(null)
                }
            }

            // Needed because SyncHttpClient blocks the calling thread. The results arrive inline
            // before post returns.
            responseHandler.useSynchronousMode = true

            // An explicit override takes priority. Otherwise the ID comes from the configured
            // keyword-block placements.
            var presentPlacementId = placementIDOverride ?: run {
                AdsPlacements(LauncherApp.application).getPlacementId(AdPlacementFormats.KEYWORD_BLOCK, placement)
            }

            // Any test value other than 0, 1 or 2 is sent as "unknow".
            var uiConfig = when(LauncherAppState.getInstance().experimentManager.getKWBUITestConfig()) {
                0 -> "default"
                1 -> "image_right"
                2 -> "image_big_small"
                else -> "unknow"
            }

            // The eventParams string is placed directly after the path with no separator added.
            // PlacementId and KwbUiTest follow with "&".
            val requestUrl = Utils.adpDomainUrl()+"/ad/keywordblock" + eventParams + "&PlacementId=" + presentPlacementId + "&KwbUiTest=" + uiConfig

            Timber.d("KWBTEST $requestUrl")

            try {
                client.post(requestUrl,
                    RequestParams(), responseHandler)
            }
            catch(e : Exception) {
                // Exceptions thrown by post itself are tracked under the same event name as HTTP
                // failures, then reported as null.
                Utils.trackEvent(
                    Event("adp_buzz_failure", EventType.Error, EventImportance.Error, EventActivityLevel.Passive,null, hashMapOf("error" to e.message.toString()))
                )

                callback.invoke(null)
            }
        }
    }

    /**
     * Requires bgColor to be set. It is only called right after bgColor is assigned.
     */
    fun getTextColor(buzzwordAd: BuzzWordAd): Int {
        return if(isColorDark(buzzwordAd.bgColor!!)) Color.WHITE else Color.parseColor("#222222")
    }

    // Dark when the perceived luminance is low enough for white text
    private fun isColorDark(color: Int): Boolean {
        // Example: #FFFF00 gives (0.299·255 + 0.587·255) / 255 = 0.886, so darkness is 0.114 and
        // the text is #222222. For #808080, darkness is about 0.498, so the text is white.
        val darkness: Double =
            1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        // 0.4 is the cut-off: any darkness at or above it counts as dark and gets white text.
        return darkness >= 0.4
    }
}
