/*
 * Collects device and product data through TrackingHelper, adds event or search details, resolves
 * the GDPR zone through GdprHelper and posts the resulting map as a JSON body with OkHttp. All
 * background work shares one IO coroutine scope whose SupervisorJob keeps one failed job from
 * cancelling the others, and whose handler logs uncaught failures with Timber. An event goes
 * through helper.getDataMap, then trackEventInternal, then processGdpr, which hands the endpoint
 * and map to the callback built by processGdprCallback. The nested Builder supplies default
 * endpoints and an OkHttp client with a logging interceptor.
 */
package com.zaldario.tracking

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

open class RMTracking(
    context: Context,
    private val product: Product,
    private val httpClient: OkHttpClient,
    private val eventEndpointUrl: String,
    private val searchEndpointUrl: String,
    debugGdpr: Boolean
) {
    private val retentionTracking: RetentionTracking
    private val exceptionHandler: CoroutineExceptionHandler
    private val coroutineScope: CoroutineScope
    internal val helper: TrackingHelper
    internal val gdprHelper: GdprHelper

    init {

        retentionTracking = RetentionTracking(context)

        gdprHelper =
            GdprHelper(context, product.adMobPublisherId, product.privacyTermsUrl, debugGdpr)

        // TrackingHelper takes gdprHelper, so this assignment has to come after the one above.
        helper = TrackingHelper(context, gdprHelper)

        // Handles uncaught failures of the launched coroutines
        exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Timber.e(throwable)
        }

        // A CoroutineScope with IO context, SupervisorJob (doesn't interrupt other children in case of failure), and all coroutines are handled by exceptionHandler
        coroutineScope =
            CoroutineScope(Dispatchers.IO + exceptionHandler + SupervisorJob())
    }

    fun setRetentionMilestoneListener(listener: RetentionTracking.RetentionMilestoneListener) {
        retentionTracking.setRetentionMilestoneListener(listener)
    }

    /**
     * Returns at once; helper.getDataMap runs later on an IO thread, so the callback is not
     * invoked before this method returns.
     */
    fun getDataMap(callback: DataMapCallback, isInGdprZone: Boolean) {
        coroutineScope.launch {
            helper.getDataMap(product, callback, isInGdprZone)
        }
    }

    fun getMinifiedJsonData(
        callback: MinifiedJsonCallback,
        data: String?,
        isInGdprZone: Boolean
    ) {
        // Unlike getDataMap, this runs synchronously on the caller's thread.
        helper.getMinifiedJson(product, callback, data, isInGdprZone)
    }


    @JvmOverloads
    fun trackEvent(event: String, params: Map<String, String> = LinkedHashMap()) {
        coroutineScope.launch {
            trackEventAsync(this@RMTracking, event, params)
        }
    }

    fun trackEvent(event: Event) {
        coroutineScope.launch {
            // Always passes false for isInGdprZone, whatever the device's actual zone.
            helper.getDataMap(product, object : DataMapCallback {
                override fun onReady(dataMap: MutableMap<String, String>) {
                    dataMap.put("event", event.eventName)

                    // Locale.ENGLISH keeps lowercasing independent of the device locale, so a
                    // constant named HIGH becomes "high" even under a Turkish locale, where the
                    // default rules would give a dotless ı.
                    dataMap.put("eventType", event.eventType.name.lowercase(Locale.ENGLISH))
                    dataMap.put(
                        "eventImportance",
                        event.eventImportance.name.lowercase(Locale.ENGLISH)
                    )
                    dataMap.put(
                        "eventActivityLevel",
                        event.eventActivityLevel.name.lowercase(Locale.ENGLISH)
                    )

                    // A null eventSource is sent as an empty string, so the key is always present.
                    dataMap.put("EventSource", event.eventSource ?: "")

                    // Product params go in first and event.params last, so an event param with the
                    // same key, for example "placement" or "event", replaces the value set
                    // earlier.
                    putProductParams(dataMap)
                    dataMap.putAll(event.params)

                    trackEventInternal(dataMap)
                }
            }, false)
        }
    }

    @Throws(IOException::class)
    internal fun trackEventInternal(dataMap: MutableMap<String, String>) {
        // Pending retention milestones are checked, with this instance, before the current event
        // is handed to processGdpr.
        retentionTracking.checkForPendingRetentionEvents(this)
        processGdpr(eventEndpointUrl, dataMap)
    }

    fun trackSearch(query: String, params: Map<String, String>) {
        coroutineScope.launch {
            trackSearchAsync(this@RMTracking, params, query)
        }
    }

    val userClass: String
        get() = helper.userClass

    val uuid: String
        get() = helper.uuid

    @Throws(IOException::class)
    internal fun trackSearchInternal(
        minifiedJson: MutableMap<String, String>,
    ) {
        processGdpr(searchEndpointUrl, minifiedJson)
    }

    @Throws(IOException::class)
    private fun processGdpr(endpointUrl: String, minifiedJson: MutableMap<String, String>){
        // The zone lookup reports its result through a callback, so the endpoint and map travel
        // inside that callback rather than being sent here.
        gdprHelper.isInEuropeanEconomicArea(processGdprCallback(this, endpointUrl, minifiedJson))
    }

    /**
     * Sends the params as a JSON body to the server
     *
     * @param endpointUrl URL request is to be sent to
     * @param minifiedJson Params sent as JSON properties
     */
    internal fun sendRequest(
        endpointUrl: String,
        minifiedJson: MutableMap<String, String>,
    ) {
        // Each map entry becomes a string JSON property. The Uri parse and rebuild adds no query
        // parameters. execute() blocks, which is why it runs on the IO scope. close() releases the
        // response. An IOException from the call ends only this job and is logged by
        // exceptionHandler.
        coroutineScope.launch {
            val uriBuilder =
                Uri.parse(endpointUrl).buildUpon()

            val jsonObject = JsonObject()
            for (entry in minifiedJson) {
                jsonObject.addProperty(entry.key, entry.value)
            }

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonObject.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(uriBuilder.toString())
                .post(body)
                .build()

            httpClient.newCall(request).execute().close()
        }
    }

    /**
     * "appname" and "src" both receive product.appName.
     */
    internal fun putProductParams(dataMap: MutableMap<String, String>) {
        dataMap.put("pubid", product.publisherId)
        dataMap.put("subid", product.subId)
        dataMap.put("placement", product.placement)
        dataMap.put("productid", product.productId)
        dataMap.put("appname", product.appName)
        dataMap.put("src", product.appName)
    }

    /**
     * These GDPR methods are open so subclasses can replace them; by default each one passes its
     * callback straight to gdprHelper.
     */
    open fun isInEuropeanEconomicArea(callback: GdprLocationCallback?) {
        gdprHelper.isInEuropeanEconomicArea(callback)
    }

    open fun hasGrantedGdprConsent(callback: GdprConsentCallback?) {
        gdprHelper.hasGrantedGdprConsent(callback)
    }

    open fun requestGdprConsent(context: Context, callback: GdprConsentCallback?) {
        gdprHelper.requestGdprConsent(context, callback)
    }

    companion object {
        /**
         * Default endpoints used by Builder unless eventEndpoint or searchEndpoint replaces them.
         */
        private const val EVENT_ENDPOINT = "https://events.example/app/launcher/event"
        private const val SEARCH_ENDPOINT = "https://events.example/app/launcher/event"
    }

    class Builder(application: Application, private val product: Product) {
        private var httpClient: OkHttpClient? = null
        /**
         * Only the application context is kept, and it is passed on to RMTracking.
         */
        private val context: Context = application.applicationContext
        /**
         * By default, full request and response bodies are logged in debuggable builds; the
         * interceptor is only attached to a client that build() creates.
         */
        private var logInterceptor: Interceptor? = HttpLoggingInterceptor().apply {
            // The interceptor logs full bodies only when the FLAG_DEBUGGABLE bit is set in the
            // application flags; otherwise its level is NONE, so it stays attached but logs
            // nothing.
            level = if ((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        }

        private var eventEndpoint: String = EVENT_ENDPOINT
        private var searchEndpoint: String = SEARCH_ENDPOINT

        private var debugGdpr: Boolean = false

        fun eventEndpoint(url: String): Builder {
            this.eventEndpoint = url
            return this
        }

        fun searchEndpoint(url: String): Builder {
            this.searchEndpoint = url
            return this
        }

        fun build(): RMTracking {
            // The client is created on the first build() and stored in the field, so later build()
            // calls on the same Builder reuse that client and its interceptor.
            if (httpClient == null) {
                httpClient = OkHttpClient.Builder().apply {
                    logInterceptor?.let {
                        Timber.v("RMTracking: Adding Interceptor")
                        addInterceptor(it)
                    }
                }.build()
            }

            return RMTracking(context, product, httpClient!!, eventEndpoint, searchEndpoint, debugGdpr)
        }
    }
}
