/*
 * Represents one ad parsed from an ADP JSON response and handles its clicks and impression
 * reporting. The init block reads top-level fields, display texts from the EmailContent object,
 * and impression-tracking data from PostTrackingMeta. The optString helper turns missing or
 * JSON-null keys into Kotlin null. wrapView places the ad's layout inside an AdUnitAdView and
 * wires its call-to-action button to performClick. performClick appends optional query parameters,
 * logs analytics, updates a weekly click counter and opens the click URL in BrowserActivity.
 * recordImpression posts the tracking body to the impression URL off the caller's thread and
 * reports to the AdManager only after a successful response.
 */
package com.veldaren.rocketl.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.browser.BrowserActivity
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * All parsing happens in init. The private URL fields are set only there, so any of them not found
 * in the JSON stay null for the object's lifetime.
 */
class AdpAdUnit(json: JSONObject, adManager: AdManager) : AdUnit(adManager) {
    override val type = Type.ADP
    private var impressionUrl: String? = null
    private var clickUrl: String? = null
    private var advertiserUrl: String? = null
    private var postTrackingImpressionUrl: String? = null
    /**
     * Readable from outside but set only in init. It stays null unless PostTrackingMeta contains a
     * Body object.
     */
    var postTrackingBody: JSONObject? = null
        private set

    init {
        adId = json.optString("AdId")
        impressionUrl = optString(json, "ImpressionUrl")
        clickUrl = optString(json, "ClickUrl")
        htmlOverride = optString(json, "HtmlOverrride")
        clientRequestTime = optString(json, "ClientRequestTime")

        // Display texts come only from EmailContent. Without it, none of headline, advertiser,
        // subject, body, hotspot, callToAction or advertiserUrl is assigned here.
        val cards = json.optJSONObject("EmailContent")
        if (cards != null) {
            // headline and advertiser are both taken from the same From key.
            headline = optString(cards, "From")
            advertiser = optString(cards, "From")
            subject = optString(cards, "Subject")
            body = optString(cards, "Body")
            hotspot = optString(cards, "Hotspot")
            // Converts the HTML hotspot to plain text. A missing hotspot becomes an empty string,
            // so hotspot is non-null whenever EmailContent exists.
            hotspot = Html.fromHtml(hotspot ?: "").toString()
            // Falls back to the localized get_started string when CTA is absent or JSON null.
            callToAction = optString(cards, "CTA") ?: LauncherApp.application.getString(R.string.get_started)
            advertiserUrl = optString(cards, "AdvertiserUrl")
        }

        // Without PostTrackingMeta both tracking fields stay null, and recordImpression then sends
        // nothing.
        val ptm = json.optJSONObject("PostTrackingMeta")
        if (ptm != null) {
            postTrackingBody = ptm.optJSONObject("Body")
            postTrackingImpressionUrl = optString(ptm, "ImpressionURL")
        }
    }

    /**
     * Does nothing at all, not even analytics, when the ad has no click URL. Each entry in params
     * is appended as a query parameter before the URL is logged and opened.
     */
    fun performClick(context: Context, params: Map<String, String>) {
        val preferences = SettingsItemPresenter.getInstance(context)
        var clickUrl = clickUrl
        if (clickUrl != null) {
            if (!params.isNullOrEmpty()) {
                try {
                    // If parsing or building the URI throws, the catch keeps the unmodified URL.
                    // The click then still proceeds, just without the extra parameters.
                    val clickWithParams = Uri.parse(clickUrl)
                    val upBuilder = clickWithParams.buildUpon()
                    for ((key, value) in params.entries) {
                        upBuilder.appendQueryParameter(key, value)
                    }
                    clickUrl = upBuilder.build().toString()
                } catch (ex: Exception) {
                    Timber.e("There was an issue trying to append params to an ADP click url: url = $clickUrl")
                }
            }
            val adClickBundle = Bundle()
            // Logged on every click that has a URL, with the URL as it stands after any parameters
            // were appended.
            adClickBundle.putString("clickUrl", clickUrl)
            FirebaseAnalytics.getInstance(context).logEvent("adp_ad_click", adClickBundle)
            val now = Date().time
            // yahooAdDayPeriod holds the start of the current seven-day window, compared with
            // Date().time in milliseconds. Once more than seven days have passed, the window
            // restarts at now with the count cleared.
            val withinWeek = (now - preferences.yahooAdDayPeriod) <= TimeUnit.DAYS.toMillis(7)
            if (!withinWeek) {
                preferences.yahooAdClicks = 0
                preferences.yahooAdDayPeriod = now
            }
            preferences.yahooAdClicks = preferences.yahooAdClicks + 1
            // For example, five clicks inside one window bring the count to 5. This logs
            // yahoo_ad_click once and starts a new window with the count back at 0. A click that
            // itself opens a new window cannot trigger the event, because withinWeek stays false
            // for that click.
            if (withinWeek && preferences.yahooAdClicks >= 5) {
                preferences.yahooAdClicks = 0
                preferences.yahooAdDayPeriod = now
                FirebaseAnalytics.getInstance(context)
                        .logEvent("yahoo_ad_click", adClickBundle)
            }
            Timber.v("AdpAdUnit clickUrl: $clickUrl")
            try {
                // Opens the URL in the app's own BrowserActivity using a custom action. Only a
                // missing activity is caught, and it is reported as a short toast.
                val intent = Intent(context, BrowserActivity::class.java)
                intent.action = "com.zaldario.email.action.BROWSER"
                intent.data = Uri.parse(clickUrl)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.no_application_found), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The form used by the call-to-action button in wrapView; it appends no extra query
     * parameters.
     */
    override fun performClick(context: Context) {
        performClick(context, mapOf())
    }


    /**
     * Skipped without a request when no ImpressionURL was parsed.
     */
    override fun recordImpression() {
        postTrackingImpressionUrl?.let {
            recordImpressionFromUrl(it)
        }
    }

    private fun recordImpressionFromUrl(url: String, params: Map<String, String> = mapOf()) {
        // Runs on Dispatchers.IO, so the blocking execute call below stays off the caller's
        // thread. recordImpression returns before the request finishes.
        launch(Dispatchers.IO) {
            val timeStampString: String?
            val df: DateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS'000'", Locale.US)
            df.timeZone = TimeZone.getTimeZone("UTC")
            timeStampString = df.format(Date())
            val uriBuilder = Uri.parse(url).buildUpon()
            for ((key, value) in params) {
                uriBuilder.appendQueryParameter(key, value)
            }
            uriBuilder.appendQueryParameter("ClientImpressionTime", timeStampString)
            // Echoes back the ClientRequestTime value read from the ad JSON in init.
            uriBuilder.appendQueryParameter("ClientRequestTime", clientRequestTime)
            uriBuilder.build()
            val jsonContentType = "application/json; charset=utf-8".toMediaType()
            // A null postTrackingBody is sent as the text null, since toString on a null reference
            // yields that string.
            val requestBody: RequestBody = postTrackingBody
                    .toString().toRequestBody(jsonContentType)
            Timber.d("Native ADP Impression Body -> ${postTrackingBody}")
            val request = Request.Builder()
                    .url(uriBuilder.toString())
                    .post(requestBody)
                    .build()
            // Network failures land in the catch and are only logged. No failure event is tracked
            // and the manager is not told of the impression.
            try {
                val response: Response = LauncherApp.okHttpClient
                        .newCall(request)
                        .execute()
                // use closes the response once its body has been read, on both the success and the
                // failure path.
                response.use {
                    val responseData = response.body?.string()
                    Timber.d("Native ADP Impression Request -> ${request}, body -> ${request.body}")
                    Timber.d("Native ADP Impression Response message -> ${responseData}, code ${response.code}")
                    // The impression is counted with the AdManager only for a 2xx status. Any
                    // other status is tracked as an adp_impression_request_failure event carrying
                    // the ad ID, status code and status message.
                    if (response.isSuccessful) {
                        manager.recordImpression(this@AdpAdUnit)
                    } else {
                        val eventMap: MutableMap<String, String> = HashMap()
                        eventMap["adId"] = adId.toString()
                        eventMap["code"] = response.code.toString()
                        eventMap["error"] = response.message

                        val event = Event("adp_impression_request_failure",
                                EventType.Error, EventImportance.Error, EventActivityLevel.Passive, null)
                        event.params["adId"] = adId.toString()
                        event.params["code"] = response.code.toString()
                        event.params["error"] = response.message
                        Utils.trackEvent(event)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "ADP Request ExceptionHandler -> ${e.message}")
            }
        }
    }

    /**
     * The given view fills the wrapper's width and wraps its height. The button is looked up by
     * the tag callToActionView; if the layout has no such view, the wrapper is returned with no
     * click handler attached.
     */
    override fun wrapView(context: Context, view: View, adManager: AdManager): View {
        val wrapper = AdUnitAdView(context)
        wrapper.adUnit = this
        wrapper.adManager = adManager

        wrapper.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val callToActionView = view.findViewWithTag<Button?>("callToActionView")
        callToActionView?.text = callToAction
        callToActionView?.setOnClickListener { performClick(context) }
        return wrapper
    }

    override fun onDestroy() {}

    companion object {
        /**
         * Gives callers Kotlin null both for an absent key and for a key holding JSON null, so
         * every field parsed through it can be checked with a single null test.
         */
        fun optString(json: JSONObject, key: String): String? {
            return if (!json.isNull(key)) json.optString(key, null) else null
        }
    }
}
