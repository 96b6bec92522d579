/*
 * Loads one app open ad for a placement, keeps it for up to two hours and shows it over the host
 * Activity. Construction resolves the ad unit id and starts fetchAd. showAdIfAvailable either
 * shows the cached ad or starts a fetch. Its full-screen callback clears the ad and fetches the
 * next one. After a failed load it retries at once until five failures in a row. After that a new
 * load starts only once 15 minutes have passed since the last failure.
 */
package com.veldaren.rocketl.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.veldaren.rocketl.ads.nativeAds.NativeInterstitialManager
import com.veldaren.rocketl.util.Utils
import timber.log.Timber
import java.util.Date

/** Manages loading and showing app open ads.  */
class AppOpenInterstitialManager(private val context: Context, val placement: Placement) {

    /**
     * This listener is told about a dismissal or a failure to show only after the replacement load
     * has started.
     */
    var functionOnAppOpenListener: OnAppOpenAdListener? = null

    private var adUnitId: String
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    /**
     * It is true from onAdShowedFullScreenContent until dismissal, so a second showAdIfAvailable
     * call cannot show the same ad again.
     */
    private var isShowingAd: Boolean = false
    /**
     * Counts load failures in a row and is reset to zero only by a successful load. While it is
     * under 5, fetchAd loads without waiting.
     */
    private var failedFetchCounter: Long = 0
    /**
     * Time of the last load failure in epoch milliseconds. A value of 0 means no failure since the
     * last success, which makes the 15-minute check pass.
     */
    private var lastLoadFailedTime: Long = 0

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private var loadTime: Long = 0

    init {
        adUnitId = AdmobInterstitialManagerUtils(context).getAppOpenAdUnitId(placement)
        // The context is cast to Activity here and in showAdIfAvailable, so a context that is not
        // an Activity throws ClassCastException.
        NativeInterstitialManager(context as Activity, placement)
        fetchAd()
    }

    fun showAdIfAvailable() {
        // Only a loaded ad under two hours old that is not on screen is shown. Otherwise fetchAd
        // is called, which does nothing while a fresh ad is held.
        if (!isShowingAd && isAdAvailable()) {
            Timber.d("Will show ad!")

            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Clearing the ad before fetchAd makes isAdAvailable false, so the fetch
                        // below starts a new load.
                        appOpenAd = null
                        isShowingAd = false
                        var vals = HashMap<String, String>()
                        vals["placement"] = placement.location
                        Utils.trackEvent(
                            "admob_appopen_ad_dismiss",
                            adUnitId,
                            vals,
                            false
                        )
                        fetchAd()
                        functionOnAppOpenListener?.onAppOpenAdDismissed()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                        Timber.d("Unable to show ad!")
                        // The ad that failed to show is dropped so fetchAd loads a replacement.
                        // isShowingAd stays false because the ad never appeared.
                        appOpenAd = null
                        Timber.d(adError?.message)
                        var vals = HashMap<String, String>()
                        vals["placement"] = placement.location
                        Utils.trackEvent(
                            "admob_appopen_ad_fail_to_show",
                            adUnitId,
                            mapOf(
                                "LoadAdError Cause" to adError?.cause?.message,
                                "LoadAdError msg" to adError?.message,
                                "LoadAdError code" to adError?.code.toString()
                            ),
                            false
                        )
                        fetchAd()
                        functionOnAppOpenListener?.onAppOpenAdError()
                    }

                    override fun onAdShowedFullScreenContent() {
                        isShowingAd = true
                        Timber.d("Ad displayed")
                        var vals = HashMap<String, String>()
                        vals["placement"] = placement.location
                        Utils.trackEvent(
                            "admob_appopen_ad_showed",
                            adUnitId,
                            vals,
                            false
                        )
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        var vals = HashMap<String, String>()
                        vals["placement"] = placement.location
                        Utils.trackEvent(
                            "admob_appopen_ad_impression",
                            adUnitId,
                            vals,
                            false
                        )
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        var vals = HashMap<String, String>()
                        vals["placement"] = placement.location
                        Utils.trackEvent(
                            "admob_appopen_ad_clicked",
                            adUnitId,
                            vals,
                            false
                        )
                    }
                }
            appOpenAd!!.fullScreenContentCallback = fullScreenContentCallback
            appOpenAd!!.show(context as Activity)
        } else {
            Timber.d("Can not show ad!")
            fetchAd()
        }
    }

    fun fetchAd() {
        if (isAdAvailable()) {
            Timber.d("Ad is available!")
            return
        }
        // A new callback is built on each call, and its handlers write the shared appOpenAd,
        // loadTime and failure fields.
        loadCallback =
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Timber.d("Ad loaded!")
                    var vals = HashMap<String, String>()
                    vals["placement"] = placement.location
                    Utils.trackEvent("admob_appopen_ad_loaded", adUnitId, vals, false)
                    appOpenAd = ad
                    loadTime = Date().time
                    failedFetchCounter = 0
                    lastLoadFailedTime = 0
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Timber.d("adUnitId - $adUnitId!")
                    Timber.d("Failed to load ad - ${loadAdError.message}!")
                    Utils.trackEvent(
                        "admob_appopen_fail_to_load",
                        adUnitId,
                        mapOf("LoadAdError Cause" to loadAdError.cause?.message, "LoadAdError msg" to loadAdError.message, "LoadAdError code" to loadAdError.code.toString()),
                        false
                    )
                    failedFetchCounter++
                    lastLoadFailedTime = Date().time
                    // This retries at once. Because lastLoadFailedTime was just set, only the
                    // counter check can allow the retry. Failures 1 to 4 each start another load,
                    // and after the fifth the count of 5 stops the chain until 15 minutes pass.
                    fetchAd()
                }
            }
        val request: AdRequest = getAdRequest()
        // Retry freely for the first failures, afterwards only once enough time has passed
        if(hasEnoughTimePassedSinceLastFailure() || failedFetchCounter < 5) {
            // On the first call lastLoadFailedTime is 0, so the time check passes. If neither
            // check passes, no load starts and appOpenAd keeps its previous value.
            AppOpenAd.load(context, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
        }
    }

    /** Utility method to create an ad request. */
    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /** Utility method to check if ad was loaded more than n hours ago. */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // Returns true while the ad is younger than the limit. For 2 hours the limit is 7,200,000
        // ms, so an ad loaded 90 minutes ago (5,400,000 ms) is fresh and one loaded 3 hours ago is
        // not.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    fun isAdAvailable(): Boolean {
        // A stale ad stays in appOpenAd but reads as unavailable, so fetchAd loads a replacement
        // over it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(2)
    }

    private fun hasEnoughTimePassedSinceLastFailure(): Boolean {
        val dateDifference: Long = Date().time - lastLoadFailedTime
        val fifteenMinutesInMillis: Long = 15 * 60 * 1000
        // The limit is 900,000 ms, and at exactly 15 minutes after a failure loading is allowed
        // again.
        return dateDifference >= fifteenMinutesInMillis
    }

    interface OnAppOpenAdListener {
        fun onAppOpenAdDismissed()
        fun onAppOpenAdError()
    }
}
