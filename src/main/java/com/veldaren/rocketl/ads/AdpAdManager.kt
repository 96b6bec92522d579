/*
 * Fetches native ads for one placement from the ad server and turns each entry of the reply into
 * an AdpAdUnit. A request first waits for the event parameters from Utils.getEventParams. It then
 * makes the blocking network call on the IO dispatcher and hands the result or the error to the
 * callback on the main dispatcher. getAd and the lambda form of getAds both wrap the AdsCallback
 * form. destroy cancels the scope that runs these requests.
 */
package com.veldaren.rocketl.ads

import android.content.Context
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.placements.AdPlacementFormats
import com.veldaren.rocketl.ads.placements.AdsPlacements
import com.veldaren.rocketl.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber

/**
 * Native ads from the app's own ad server for one placement. A request asks
 * `{adp}/ad/native{event params}&PlacementId=..&count=N` and reads its "Ads" list into [AdpAdUnit]s.
 */
class AdpAdManager(private val context: Context, private val placement: Placement) : AdManager() {

    interface AdsCallback {
        fun onAdsFetched(ads: List<AdUnit>)
        fun onAdsError(t: Throwable)
    }

    /**
     * Main dispatcher, so the AdsCallback methods run on the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /** True once a request has brought back at least one ad. */
    var isAdLoaded: Boolean = false
        private set

    override fun getAd(adCallback: AdCallback) {
        getAds(1, object : AdsCallback {
            override fun onAdsFetched(ads: List<AdUnit>) {
                if (ads.isEmpty()) {
                    // An empty reply becomes an error for callers that want one ad.
                    adCallback.onAdError(Throwable("No ADP ad"))
                } else {
                    adCallback.onAdFetched(ads.first())
                }
            }

            override fun onAdsError(t: Throwable) {
                adCallback.onAdError(t)
            }
        })
    }

    /** Hands null to [callback] when the request fails. */
    fun getAds(count: Int, callback: (List<AdUnit>?) -> Unit) {
        getAds(count, object : AdsCallback {
            override fun onAdsFetched(ads: List<AdUnit>) = callback(ads)
            // The error itself is dropped; only the log in getAds keeps it.
            override fun onAdsError(t: Throwable) = callback(null)
        })
    }

    fun getAds(count: Int, callback: AdsCallback) {
        Utils.getEventParams(false, object : Utils.ParamsCallback {
            override fun onReady(params: String) {
                scope.launch {
                    try {
                        val ads = withContext(Dispatchers.IO) { fetch(params, count) }
                        // Stays true once set; a later empty reply does not clear it.
                        isAdLoaded = isAdLoaded || ads.isNotEmpty()
                        callback.onAdsFetched(ads)
                    } catch (e: Exception) {
                        Timber.e(e, "ADP native ads failed for ${placement.location}")
                        callback.onAdsError(e)
                    }
                }
            }
        })
    }

    private fun fetch(params: String, count: Int): List<AdUnit> {
        val placementId = AdsPlacements(context).getPlacementId(AdPlacementFormats.NATIVE, placement.location)
        // Parts are joined as given, without encoding; a count of 3 ends the URL with &count=3.
        val url = Utils.adpDomainUrl() + "/ad/native" + params + "&PlacementId=" + placementId + "&count=" + count
        Timber.d("ADP native request: $url")
        val request = Request.Builder().url(url).get().build()
        LauncherApp.okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Any status outside 200–299 throws, and the catch in getAds turns it into
                // onAdsError.
                throw IllegalStateException("ADP native ads answered ${response.code}")
            }
            // A missing body or a reply with no Ads array gives an empty list, not an error.
            val body = response.body?.string() ?: return emptyList()
            val ads = JSONObject(body).optJSONArray("Ads") ?: return emptyList()
            // Stamp in UTC: milliseconds followed by a literal 000.
            val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS'000'", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val units = ArrayList<AdUnit>()
            for (i in 0 until ads.length()) {
                val json = ads.getJSONObject(i)
                if (!json.has("ClientRequestTime")) {
                    // Added only where the server sent none; all entries of one reply get about
                    // the same time.
                    json.put("ClientRequestTime", formatter.format(Date()))
                }
                // Each unit keeps a reference to this manager.
                units.add(AdpAdUnit(json, this))
            }
            return units
        }
    }

    override fun destroy() {
        scope.cancel()
    }
}
