/*
 * Loads Google Mobile Ads native ads for one Placement and reports each ad's lifecycle to the
 * tracking system and Firebase Analytics. There are two paths. getAd requests one ad at a time and
 * hands it, wrapped in an AdMobAdUnit, to an AdCallback. getNativeAd and preFetchEmailNativeAd
 * fill a cache of up to five ads per ad unit, held in companion maps that every instance shares,
 * by re-issuing the same loader after each ad arrives. Both paths build their AdLoader on the IO
 * dispatcher and send every request through checkOTAndLoadAd. When a failure names the mediation
 * adapter class checked in the listener, the request is repeated on a fixed fallback ad unit, and
 * after destroy() any ad that still arrives is destroyed instead of handed on.
 */
package com.veldaren.rocketl.ads

import android.app.Application
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.experiments.ExperimentManager
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils.trackEvent
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Every AdMobAdUnit this manager builds receives adMobImpressionUrl; instances made through
 * create() pass null for it.
 */
class AdMobNativeManager(val appContext: Application, val placement: Placement, val adMobImpressionUrl: String?) : AdManager() {

    companion object{
        /**
         * Cache of loaded ads keyed by ad unit id; it lives in the companion, so every manager for
         * the same ad unit reads and trims the same list, and it outlives destroy().
         */
        private var admobNativeAdsMap: MutableMap<String, MutableList<NativeAd>> = mutableMapOf()

        /**
         * Time in milliseconds when an ad was last added to an ad unit's cache; isAdValid compares
         * it against a one-hour limit.
         */
        private val lastTimeFetched: HashMap<String, Long> = HashMap()
        /**
         * Busy flag per ad unit, set when a list request starts and reset by onAdLoaded or
         * onAdFailedToLoad; while it is true a background refill with no callback returns early.
         */
        internal val isAdLoading = ConcurrentHashMap<String , Boolean>()

        /**
         * Builds a manager with no impression URL.
         */
        fun create(appContext: Application, placement: Placement): AdMobNativeManager =
            AdMobNativeManager(appContext, placement, null)
    }

    /** True while this ad unit's cache holds an ad. */
    val isAdLoaded: Boolean
        get() = !admobNativeAdsMap[adUnitId].isNullOrEmpty()

    /**
     * Most recent loader built by either path; each new request replaces it.
     */
    internal var adLoader: AdLoader? = null
    /**
     * Set only by destroy(); the loader callbacks check it so late ads are destroyed rather than
     * delivered or cached.
     */
    internal var isViewDestroyed: Boolean = false
    /**
     * Next slot in dataMap for a list request; slots run 0 to 20 and then wrap, so when this
     * reaches 21 the request uses slot 0 and this becomes 1.
     */
    private var nextDataMapPosition = 0
    /**
     * Failure count for the list path; an arriving ad resets it to 0, and only the first failure
     * after that re-issues the loader.
     */
    internal var retry = 0
    internal var experimentManager: ExperimentManager = LauncherAppState.getInstance().experimentManager
    /**
     * Built from getAdUnitId during construction, so it holds the same ad unit id as adUnitId
     * below.
     */
    internal val adMobNativeVideoCallbacks = AdMobNativeVideoCallbacks(getAdUnitId(placement))
    private val settingsItemPresenter: SettingsItemPresenter = SettingsItemPresenter.getInstance(appContext)
    /**
     * Main-thread scope with its own Job; destroy() cancels it, which stops coroutines that have
     * not finished.
     */
    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Null for placements getAdUnitId does not map; getAd, getNativeAd, preFetchEmailNativeAd and
     * the loaders then do nothing.
     */
    internal val adUnitId: String? = getAdUnitId(placement)
    /**
     * Tracking params per list-request slot; each request's listener reads its slot when an event
     * fires, so after the wrap at 21 a newer request in the same slot changes what the older ads
     * report.
     */
    internal var dataMap: HashMap<Int,HashMap<String, String>> = HashMap()
    /**
     * Tracking params for the single-ad path; starts from experimentManager.configMap and is
     * filled when an ad arrives, then sent with that ad's listener events.
     */
    internal var singleAdDataMap: HashMap<String, String> = experimentManager.configMap

    /**
     * Returns true while the ad unit's newest cached ad is under one hour old; with no recorded
     * time the age counts as 0, so it is valid. Example: fetched 90 minutes ago gives 5,400,000
     * ms, not below 3,600,000, so it is invalid. An invalid cache is tracked with its age, then
     * each ad is destroyed and the list emptied, so the call has side effects.
     */
    private fun isAdValid(adUnitId: String): Boolean {
        val maxAge = TimeUnit.HOURS.toMillis(1)
        val lastFetched = lastTimeFetched[adUnitId] ?: Date().time
        val timeDifference = Date().time - lastFetched
        val isValid = maxAge > timeDifference
        if (!isValid) {
            val map: HashMap<String, String> = HashMap()
            map["time after fetch"] = "$timeDifference"
            trackEvent(Event("admob_native_ad_cache_expired_and_request_new", EventType.System, EventImportance.Info, EventActivityLevel.Passive, this.adUnitId, map))
            admobNativeAdsMap[adUnitId]?.forEach { it.destroy() }
            admobNativeAdsMap[adUnitId]?.clear()
        }
        return isValid
    }

    /**
     * Requests one ad on the main scope. On success it fills singleAdDataMap with the ad's fields,
     * wraps the ad, calls onAdFetched and only then attaches the video callbacks; on failure it
     * calls onAdError with the error message. With a null adUnitId neither callback runs.
     */
    override fun getAd(callback: AdCallback) {
        scope.launch {
            if (adUnitId != null) {
                getAdSingleAd(adLoadedBehavior = { nativeAd ->
                    Timber.i("Fetched ${nativeAd.headline}")

                    singleAdDataMap["placement"] = placement.location
                    singleAdDataMap["ad_response_id"] = nativeAd.responseInfo?.responseId.toString()
                    singleAdDataMap["ad_mediation_adapter_class_name"] = nativeAd.responseInfo?.mediationAdapterClassName.toString()
                    singleAdDataMap["ad_headline"] = nativeAd.headline.toString()
                    singleAdDataMap["ad_description"] = nativeAd.body.toString()
                    singleAdDataMap["ad_cta"] = nativeAd.callToAction.toString()
                    singleAdDataMap["ad_advertiser"] = nativeAd.advertiser.toString()


                    nativeAd.responseInfo?.adapterResponses?.forEach { item ->
                         singleAdDataMap["adapter_name"] = item.adapterClassName
                         // Each adapter response overwrites the same keys, so only the last
                         // response's values remain in the map.
                         singleAdDataMap["latency"] = item.latencyMillis.toString()
                         singleAdDataMap["error"] = item.adError.toString()

                        // A missing or non-String credential makes the cast throw, and the whole
                        // credentials map is stored as text instead; pub_id may already be set
                        // when placement_id is the one that fails.
                        try {
                             singleAdDataMap["pub_id"] = item.credentials["pubId"] as String
                             singleAdDataMap["placement_id"] = item.credentials["placement_id"] as String
                        } catch (e: Exception) {
                             singleAdDataMap["credentials"] = item.credentials.toString()
                        }
                    }


                    Timber.d("Admob Native Ad  tracking info added")
                    val admobAdUnit = AdMobAdUnit(nativeAd, adMobImpressionUrl, this@AdMobNativeManager)
                    callback.onAdFetched(admobAdUnit)
                    adMobNativeVideoCallbacks.setVideoContentCallbacks(admobAdUnit)
                }, adFailedToLoadBehavior = { adError ->
                    Timber.i("Fetched error ${adError.message}")
                    callback.onAdError(Throwable(adError.message))
                }



                )
            }
        }
    }

    /**
     * Builds and starts a loader for one ad on the IO dispatcher, using fallbackAdUnit when given
     * and adUnitId otherwise. A loaded ad goes to adLoadedBehavior; listener events are tracked
     * with singleAdDataMap; a failure either retries on the fallback unit or goes to
     * adFailedToLoadBehavior.
     */
    private suspend fun  getAdSingleAd(adLoadedBehavior: ((NativeAd) -> Unit)? = null, adFailedToLoadBehavior: ((LoadAdError) -> Unit)? = null, fallbackAdUnit: String? = null) {
        withContext(Dispatchers.IO) {
            singleAdDataMap["placement"] = placement.location
            // Declared before build() so the forNativeAd lambda can read the loader once build()
            // has returned and the assignment has happened.
            var loader: AdLoader? = null

            if (adUnitId != null) {

                loader = AdLoader.Builder(appContext, fallbackAdUnit?: adUnitId)
                        .forNativeAd { nativeAd ->
                            if (isViewDestroyed) {
                                // After destroy() the ad is released here and never reaches the
                                // caller.
                                nativeAd.destroy()
                            } else {

                                // The ad is handed on only when the loader reports it is no longer
                                // loading; when it is still loading or not yet assigned, neither
                                // callback runs for this ad.
                                if(loader?.isLoading == false){
                                   adLoadedBehavior?.invoke(nativeAd)
                                }
                            }

                        }
                        .withAdListener(object : AdListener() {

                            override fun onAdImpression() {
                                super.onAdImpression()
                                Timber.v("Admob Native Ad Impression With Placement - ${placement.location} and event source - $adUnitId")
                                // Sends singleAdDataMap as it stands when the impression fires, so
                                // it reflects the ad that was loaded most recently on this
                                // manager.
                                trackEvent(Event("admob_native_ad_impression", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, singleAdDataMap))
                            }

                            override fun onAdClosed() {
                                super.onAdClosed()
                                Timber.v("Admob Native Ad Closed With Placement - ${placement.location} and event source - $adUnitId")
                                 trackEvent(Event("admob_native_ad_dismiss", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, singleAdDataMap))
                            }

                            override fun onAdOpened() {
                                super.onAdOpened()
                                Timber.v("Admob Native Ad Opened With Placement - ${placement.location} and event source - $adUnitId")
                                 trackEvent(Event("admob_native_ad_opened", EventType.Click, EventImportance.Info, EventActivityLevel.Active, adUnitId, singleAdDataMap))
                            }

                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                // Once the manager is destroyed, the loaded event is no longer
                                // tracked.
                                if (!isViewDestroyed) {
                                    Timber.v("Admob Native Ad Loaded With Placement - ${placement.location} and event source - $adUnitId")
                                    trackEvent(Event("admob_native_ad_loaded", EventType.System, EventImportance.Info, EventActivityLevel.Passive, adUnitId, singleAdDataMap))
                                }
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                super.onAdFailedToLoad(adError)
                                Timber.v("Admob Native Ad Failed With Placement - ${placement.location} and event source - $adUnitId")
                                // Error details are written into the map from
                                // experimentManager.configMap; the adapter loop keeps only the
                                // last adapter response.
                                val adData = experimentManager.configMap
                                adData["placement"] = placement.location
                                adData["ad_id"] = adUnitId.toString()
                                adData["error_code"] = adError.code.toString()
                                adData["error_cause"] = adError.cause.toString()
                                adData["error_message"] = adError.message
                                adData["ad_response_id"] = adError.responseInfo?.responseId.toString()
                                adData["ad_mediation_adapter_class_name"] = adError.responseInfo?.mediationAdapterClassName.toString()
                                adError.responseInfo?.adapterResponses?.forEach { responseInfo ->
                                    adData["adapter_name"] = responseInfo.adapterClassName
                                    adData["latency"] = responseInfo.latencyMillis.toString()
                                    adData["error"] = responseInfo.adError.toString()

                                    try {
                                        adData["pub_id"] = responseInfo.credentials["pubId"] as String
                                        adData["placement_id"] = responseInfo.credentials["placement_id"] as String
                                    } catch (e: Exception) {
                                        adData["credentials"] = responseInfo.credentials.toString()
                                    }

                                }
                                // This path tracks the failure as an Error event, while the list
                                // path reports the same event name as System and Info.
                                trackEvent(Event("admob_native_fail_to_load", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, adUnitId, adData))

                                // fallback ad unit logic for facebook
                                if(adData["adapter_name"] == "com.google.ads.mediation.facebook.FacebookMediationAdapter") {
                                    // Starts a new single-ad request on the fixed fallback unit
                                    // with the same callbacks; that request uses this same
                                    // listener, so a matching adapter name there takes this branch
                                    // again.
                                    fallbackSingleNativeAd(adLoadedBehavior, adFailedToLoadBehavior, getFallbackAdUnitId(placement))
                                } else {
                                    adFailedToLoadBehavior?.invoke(adError)
                                }
                            }

                            override fun onAdClicked() {
                                super.onAdClicked()
                                Timber.v("Admob Native Ad Clicked With Placement - ${placement.location} and event source - $adUnitId")
                                trackEvent(Event("admob_native_ad_clicked", EventType.Click, EventImportance.Info, EventActivityLevel.Active, adUnitId, singleAdDataMap))
                                FirebaseAnalytics.getInstance(appContext).logEvent("native_clicked", null)

                            }
                        })
                        .withNativeAdOptions(AdMobNativeAdOptions.buildAdOptions(NativeAdOptions.ADCHOICES_TOP_RIGHT))
                        .build()
                // Keeps the loader on the manager before the request is sent.
                adLoader = loader
            }
            // loader stays null when there is no ad unit id, and checkOTAndLoadAd does nothing
            // with a null loader.
            checkOTAndLoadAd(loader)
        }
    }

    /**
     * Starts a single-ad request on the scope so the listener, which is not a suspend context, can
     * call the suspend loader.
     */
    fun fallbackSingleNativeAd(adLoadedBehavior: ((NativeAd) -> Unit)?, adFailedToLoadBehavior: ((LoadAdError) -> Unit)?, fallbackAdUnitId: String) {
        scope.launch {
            getAdSingleAd(adLoadedBehavior, adFailedToLoadBehavior, fallbackAdUnitId)
        }
    }

    /**
     * Same as fallbackSingleNativeAd but for the list path.
     */
    fun fallbackListNativeAd(adLoadedBehavior: ((List<NativeAd>) -> Unit)?, adFailedToLoadBehavior: ((LoadAdError) -> Unit)?, fallbackAdUnitId: String) {
        scope.launch {
            getListOfAd(adLoadedBehavior, adFailedToLoadBehavior, fallbackAdUnitId)
        }
    }


    /**
     * Starts a background fill with no callbacks when the cache is missing, holds fewer than five
     * ads, or holds five or more that are stale. Example: three cached ads fetch more; five ads
     * fetched two hours ago are emptied by isAdValid and then refetched.
     */
    fun preFetchEmailNativeAd() {
        // check maximum N ads that are stored first. if not found N ads, fetch new ads to fill in.
        // ads time will get check invalid in getNativeAd()
        if (adUnitId != null) {
            // isAdValid runs only in the last branch, where a stale cache is also destroyed and
            // cleared before the fetch.
            if (admobNativeAdsMap[adUnitId] == null || ((admobNativeAdsMap[adUnitId] != null && admobNativeAdsMap[adUnitId]!!.size < 5) || (admobNativeAdsMap[adUnitId] != null && admobNativeAdsMap[adUnitId]!!.size >= 5 && !isAdValid(adUnitId)))) {
                getNativeAd()
            }
        }
    }

    /**
     * With five or more fresh cached ads it attaches video callbacks to each, hands a copy to
     * adLoadedBehavior, clears the cache and starts a background refill. Otherwise it asks for a
     * new list with the given callbacks. With no adLoadedBehavior the cached ads stay in place and
     * only the refill runs.
     */
    fun getNativeAd(adLoadedBehavior: ((List<NativeAd>) -> Unit)? = null, adFailedToLoadBehavior: ((LoadAdError) -> Unit)? = null){
        if(adUnitId!=null) {
            scope.launch {
                // Five matches the cap from getNoOfMaxAdRequestForAdUnitId used when the cache is
                // filled.
                if (admobNativeAdsMap[adUnitId] != null && admobNativeAdsMap[adUnitId]!!.size >= 5) {
                    // A stale cache is destroyed and cleared inside isAdValid, which sends this
                    // call to the list request below.
                    val isAdAvailable = isAdValid(adUnitId)
                    // check ads is valid or not. if yes then send
                    if (isAdAvailable) {
                        // The AdMobAdUnit wrappers exist only to attach video tracking; the caller
                        // receives the raw NativeAd list.
                        admobNativeAdsMap[adUnitId]!!.forEach { nativeAd ->
                            val admobAdUnit = AdMobAdUnit(nativeAd, adMobImpressionUrl, this@AdMobNativeManager)
                            adMobNativeVideoCallbacks.setVideoContentCallbacks(admobAdUnit)
                        }
                        if (adLoadedBehavior != null) {
                            // toList copies the ads first, so clearing the cache next does not
                            // empty the list the caller received.
                            adLoadedBehavior.invoke(admobNativeAdsMap[adUnitId]!!.toList())
                            admobNativeAdsMap[adUnitId]?.clear()
                        }
                        // fetch new ad for next time
                        getListOfAd()
                        // Skips the list request below, since the refill has already started.
                        return@launch
                    }
                }
                // not enough valid cached ads, so request a new list
                getListOfAd(adLoadedBehavior, adFailedToLoadBehavior)
            }
        }
    }

    /**
     * Cancels pending coroutines first and then sets the flag; loads already sent can still
     * deliver ads, and the callbacks destroy those because of the flag. The shared cache is not
     * cleared here.
     */
    override fun destroy() {
        scope.cancel()
        isViewDestroyed = true
    }

    /**
     * Builds a loader on the IO dispatcher and reloads it after each ad until the cache holds
     * five. Example: with no cache the first ad creates a one-item list, ads two to four reload,
     * and the fifth fills it; a waiting callback then gets all five, the cache is cleared and a
     * background refill starts.
     */
    private suspend fun getListOfAd(adLoadedBehavior: ((List<NativeAd>) -> Unit)? = null, adFailedToLoadBehavior: ((LoadAdError) -> Unit)? = null, fallbackAdUnitId: String? = null) {
        withContext(Dispatchers.IO) {
            if(adUnitId != null) {
                // Picks this request's slot in dataMap, wrapping to 0 after 20.
                val position = if (nextDataMapPosition > 20) 0 else {
                    nextDataMapPosition
                }
                nextDataMapPosition = position + 1
                // Cap on cached ads for this ad unit; getNoOfMaxAdRequestForAdUnitId returns 5 for
                // every id.
                val noOfMaxAdRequestForAdUnitId = getNoOfMaxAdRequestForAdUnitId(adUnitId)

                // The builder is created before the busy check, so a skipped refill builds it and
                // then drops it.
                val loaderBuilder = AdLoader.Builder(appContext, fallbackAdUnitId ?: adUnitId)
                // A background refill yields to a load already running for this ad unit; a request
                // that carries a callback goes ahead anyway.
                if(isAdLoading[adUnitId] == true && adLoadedBehavior == null) {
                    return@withContext
                }
                // Marks the ad unit busy until the listener reports loaded or failed.
                isAdLoading[adUnitId] = true
                var loader: AdLoader? = null
                // The loader is assigned after build(), and this lambda reads it to reload on the
                // same loader.
                loader = loaderBuilder.forNativeAd { nativeAd ->
                        retry = 0
                        if (isViewDestroyed) {
                            nativeAd.destroy()
                        } else {

                            // Writes this ad's fields into the request's slot before the ad is
                            // cached.
                            setAdsMapData(position, nativeAd)
                            if (admobNativeAdsMap[adUnitId] != null) {
                                // check if we have received N ads.
                                if (admobNativeAdsMap[adUnitId]!!.size >= noOfMaxAdRequestForAdUnitId) {
                                    // destroy the oldest ad
                                    admobNativeAdsMap[adUnitId]?.get(0)?.destroy()
                                    // At the cap, the oldest ad is destroyed and removed before
                                    // the new one is added, so the list never grows past five;
                                    // e.g. five ads become four and then five again.
                                    admobNativeAdsMap[adUnitId]?.removeAt(0)
                                }
                                // add new ad
                                admobNativeAdsMap[adUnitId]?.add(nativeAd)
                                // Refreshes the age isAdValid checks each time an ad is added.
                                lastTimeFetched[adUnitId] = Date().time

                                // When the cache is full and there is no callback, nothing more is
                                // loaded until the next request.
                                if (admobNativeAdsMap[adUnitId]!!.size >= noOfMaxAdRequestForAdUnitId) {

                                    val ads = admobNativeAdsMap[adUnitId]
                                    if (ads != null && adLoadedBehavior != null) {
                                        // The caller gets a copy, because the list is cleared
                                        // right after.
                                        adLoadedBehavior.invoke(ads.toList())
                                        // ads have been passed on and the list is no longer needed. Therefore clear it
                                        ads.clear()
                                        // send request again so that list is prepared with new ads
                                        requestListAdAgain()
                                    }
                                } else {
                                    // still array is not full. so This function start again until the array is full
                                    checkOTAndLoadAd(loader)
                                }

                            } else {
                                // This is where we fetch ads for first time
                                admobNativeAdsMap[adUnitId] = mutableListOf(nativeAd)
                                // continue to fill the array
                                checkOTAndLoadAd(loader)

                            }
                        }
                    }
                        .withAdListener(object : AdListener() {
                            // Reads this request's slot when the impression fires and sends an
                            // empty map if that slot has no data.
                            override fun onAdImpression() {
                                super.onAdImpression()
                                Timber.v("Admob Native Ad Impression With Placement - ${placement.location} and event source - $adUnitId")
                                val event = Event("admob_native_ad_impression", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, dataMap[position] ?: HashMap())
                                trackEvent(event)
                            }

                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                // Clears the busy flag so background refills may run again.
                                isAdLoading[adUnitId] = false
                                Timber.d("Admob native ad loaded with AdId: ${adUnitId}")
                                trackEvent(Event("admob_native_ad_loaded", EventType.System, EventImportance.Info, EventActivityLevel.Passive, adUnitId, dataMap[position] ?: HashMap()))
                            }

                            override fun onAdClosed() {
                                super.onAdClosed()
                                Timber.i("Admob native ad closed")
                                trackEvent(Event("admob_native_ad_dismiss", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, dataMap[position] ?: HashMap()))

                            }

                            override fun onAdClicked() {
                                super.onAdClicked()
                                Timber.i("Admob ad clicked")
                                trackEvent(Event("admob_native_ad_clicked", EventType.Click, EventImportance.Info, EventActivityLevel.Active, adUnitId, dataMap[position] ?: HashMap()))
                                FirebaseAnalytics.getInstance(appContext).logEvent("admob_native_ad_clicked", null)

                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                super.onAdFailedToLoad(adError)
                                // A failure also clears the busy flag, so the retry and the
                                // fallback below are not blocked.
                                isAdLoading[adUnitId] = false
                                val adData = experimentManager.configMap
                                adData["placement"] = placement.location
                                adData["ad_id"] = adUnitId
                                adData["error_code"] = adError.code.toString()
                                adData["error_cause"] = adError.cause.toString()
                                adData["error_message"] = adError.message
                                adData["ad_response_id"] = adError.responseInfo?.responseId.toString()
                                adData["ad_mediation_adapter_class_name"] = adError.responseInfo?.mediationAdapterClassName.toString()
                                adError.responseInfo?.adapterResponses?.forEach { responseInfo ->
                                    adData["adapter_name"] = responseInfo.adapterClassName
                                    adData["latency"] = responseInfo.latencyMillis.toString()
                                    adData["error"] = responseInfo.adError.toString()

                                    try {
                                        adData["pub_id"] = responseInfo.credentials["pubId"] as String
                                        adData["placement_id"] = responseInfo.credentials["placement_id"] as String
                                    } catch (e: Exception) {
                                        adData["credentials"] = responseInfo.credentials.toString()
                                    }

                                }

                                // The failure is tracked before deciding whether to retry.
                                trackEvent(Event("admob_native_fail_to_load", EventType.System, EventImportance.Info, EventActivityLevel.Passive, adUnitId, adData))
                                // Reissues the same loader once; since only an arriving ad resets
                                // retry, later failures go straight to the fallback or failure
                                // branch.
                                if(retry == 0) {
                                    retry += 1
                                    checkOTAndLoadAd(loader)
                                } else {
                                    if(adData["adapter_name"] == "com.google.ads.mediation.facebook.FacebookMediationAdapter") {
                                        // Repeats the list request on the fixed fallback unit,
                                        // keeping the caller's callbacks.
                                        fallbackListNativeAd(adLoadedBehavior, adFailedToLoadBehavior, getFallbackAdUnitId(placement))
                                    } else {
                                        adFailedToLoadBehavior?.invoke(adError)
                                    }
                                }

                            }
                        })
                        .withNativeAdOptions(AdMobNativeAdOptions.buildAdOptions(NativeAdOptions.ADCHOICES_TOP_RIGHT))
                        .build()
                adLoader = loader
                // Sends the first request; later ones come from the forNativeAd and failure
                // callbacks.
                checkOTAndLoadAd(loader)
            }
        }
    }

    // calls getListOfAd() to fill up the map.
    private fun requestListAdAgain() {
        // Runs a refill with no callbacks, so it is skipped while another load for the ad unit is
        // in progress.
        scope.launch {
            getListOfAd()
        }
    }

    // requests non-personalized ads when category targeting is not allowed
    internal fun checkOTAndLoadAd(adLoader: AdLoader?) {
        // With categoryTargeting above zero it sends a plain request; at zero or below it adds the
        // "npa" extra through AdMobAdapter, which Google Mobile Ads reads as a non-personalized
        // request. A null loader makes both branches do nothing.
        if (settingsItemPresenter.categorySelectionUpdate.categoryTargeting > 0) {
            val adRequest = AdRequest.Builder().build()
            Timber.d("JORDANTEST CONSENT GIVEN!")
            adLoader?.loadAd(adRequest)
        } else {
            Timber.d("JORDANTEST CONSENT NOT GIVEN!")
            val extras = Bundle()
            extras.putString("npa", "1")
            val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
            adLoader?.loadAd(adRequest)
        }
    }

    /**
     * Records the ad's fields for tracking, using empty strings where the single-ad path would
     * write "null", then forwards the response info to AdMobUtility.
     */
    private fun setAdsMapData(position: Int, nativeAd: NativeAd) {
        val ad = experimentManager.configMap
        ad["placement"] = placement.location
        ad["ad_response_id"] = nativeAd.responseInfo?.responseId?:""
        ad["ad_mediation_adapter_class_name"] = nativeAd.responseInfo?.mediationAdapterClassName?:""
        ad["ad_headline"] = nativeAd.headline?:""
        ad["ad_description"] = nativeAd.body?:""
        ad["ad_cta"] = nativeAd.callToAction?:""
        ad["ad_advertiser"] = nativeAd.advertiser?:""
        // Replaces whatever an earlier request stored in this slot.
        dataMap[position] = ad

        nativeAd.responseInfo?.let {
            trackAdResponseInfo(it)
        }
    }

    /**
     * Returns fixed fallback ids: UNIQUE_CONTENT has its own, and every other placement shares the
     * second.
     */
    fun getFallbackAdUnitId(placement: Placement): String {
        return when(placement) {
            Placement.UNIQUE_CONTENT -> "ca-app-pub-0000000000000000/0000000001"
            else -> {
                "ca-app-pub-0000000000000000/0000000002"
            }
        }
    }

    /**
     * Maps each placement to an ad unit id, mostly from string resources; any placement not listed
     * returns null, and the manager then never loads.
     */
    override fun getAdUnitId(placement: Placement): String? {
        val resources = appContext.resources
        when (placement) {
            Placement.UNIQUE_CONTENT -> return resources.getString(R.string.admob_unique_content_native_unit_cta_id)
            Placement.APPS_DRAWER -> return resources.getString(R.string.admob_apps_drawer_native_unit_id)
            Placement.NEWS_TAB -> return resources.getString(R.string.admob_news_tab_native_unit_id)
            Placement.NOTIFICATION_PANEL -> return resources.getString(R.string.admob_notif_panel_native_unit_id)
            // Search placements switch to the mediated unit when the experiment manager says to;
            // both search placements share that mediated resource.
            Placement.SEARCH -> return resources.getString(if (!LauncherAppState.getInstance().experimentManager.shouldUseFacebookMediationAdunit()) R.string.admob_search_native_unit_id else R.string.admob_search_native_facebook_mediated)
            Placement.HOME_BUTTON_SEARCH -> return resources.getString(if (!LauncherAppState.getInstance().experimentManager.shouldUseFacebookMediationAdunit()) R.string.admob_home_button_search_native_unit_id else R.string.admob_search_native_facebook_mediated)
            Placement.WALKTHROUGH -> return "ca-app-pub-0000000000000000/0000000003"
            Placement.OAUTH_FALLBACK -> return resources.getString(R.string.admob_oauth_fallback_native_unit_id)
            else -> {}
        }
        return null
    }



    /**
     * Left empty; impressions are tracked by the loader listeners instead.
     */
    override fun recordImpression(adUnit: AdUnit) {}

    /**
     * Forwards to AdMobUtility once for each list-path ad that carries response info.
     */
    private fun trackAdResponseInfo(responseInfo: ResponseInfo) {
        AdMobUtility.trackAdResponseInfo(responseInfo)
    }

    /**
     * Tracks video lifecycle events for a wrapped native ad, tagged with this ad unit id.
     */
    internal class AdMobNativeVideoCallbacks(val adUnitId: String?) {

        fun setVideoContentCallbacks(admobAdUnit: AdMobAdUnit) {
            // Callbacks are attached only when the media content has video; otherwise nothing is
            // set.
            val videoController = admobAdUnit.mediaContent?.videoController
                    ?.takeIf { it.hasVideoContent() }

            videoController?.videoLifecycleCallbacks =
                    object : VideoController.VideoLifecycleCallbacks() {
                        override fun onVideoStart() {
                            Timber.d("Video Started")
                            trackEvent(Event("admob_native_ad_video_started", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId))
                        }

                        override fun onVideoPlay() {
                            Timber.d("Video Played")
                            trackEvent(Event("admob_native_ad_video_played", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId))
                        }


                        override fun onVideoPause() {
                            Timber.d("Video Paused")
                            trackEvent(Event("admob_native_ad_video_paused", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId))
                        }

                        override fun onVideoEnd() {
                            Timber.d("Video Ended")
                            trackEvent(Event("admob_native_ad_video_ended", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId))
                        }

                        override fun onVideoMute(muted: Boolean) {
                            Timber.d("Video Muted")
                            val event = Event("admob_native_ad_video_muted", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId)
                            // Adds the new mute state, since the same event name covers both mute
                            // and unmute.
                            event.params["isMuted"] = muted.toString()
                            trackEvent(event)
                        }
                    }

        }
    }

    /**
     * Shared native ad options for both loader paths.
     */
    private class AdMobNativeAdOptions {
        companion object {
            /**
             * Videos start muted, AdChoices goes at the given corner, and any media aspect ratio
             * is accepted.
             */
            fun buildAdOptions(adChoicesPosition: Int): NativeAdOptions {
                val videoOptions = VideoOptions.Builder()
                        .setStartMuted(true)
                        .build()
                return NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setAdChoicesPlacement(adChoicesPosition)
                        .setMediaAspectRatio(getMediaAspectRatio())
                        .build()
            }

            private fun getMediaAspectRatio(): Int {
                return NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY
            }

        }
    }

    /**
     * Returns 5 for every ad unit; getListOfAd uses it as the cache cap and full-list threshold.
     */
    private fun getNoOfMaxAdRequestForAdUnitId(adUnitId: String?): Int {
        return 5
    }
}
