/*
 * Shows full-screen interstitial ads for one placement and loads them, with a native interstitial
 * as the backup. loadAd requests an ad and keeps it in mInterstitialAd, recording the load time or
 * the failure details. show displays that ad only if it is under an hour old and no ad is on
 * screen; otherwise it hands off to the native manager. A shared set of failure counters and flags
 * decides whether a new load may start, whether a failure retries at once, and when it waits for a
 * cool-off period.
 */
package com.veldaren.rocketl.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.ads.nativeAds.NativeInterstitialManager
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils

import java.lang.ref.WeakReference
import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class AdmobInterstitialManager(var activity: Activity?, val placement: Placement, private val lifeCycleScope: CoroutineScope? = null) {

    /**
     * Also the source of the tracking map below; the cool-off period is read from LauncherAppState
     * again on each check rather than from this field.
     */
    private val experimentManager = LauncherAppState.getInstance().experimentManager
    private val contextReference = WeakReference<Context>(activity)
    private val settingsItemPresenter = SettingsItemPresenter.getInstance(contextReference.get())
    private val nativeInterstitialManager = NativeInterstitialManager(contextReference.get() as Activity, placement)
    private val adUnitId: String? = AdmobInterstitialManagerUtils(contextReference.get()!!).getAdUnitId(placement)
    /**
     * Load callbacks write placement, response and error fields into this map, and every tracked
     * event is given it, so show events carry the details of the most recent load.
     */
    private val map: HashMap<String, String> = experimentManager.configMap
    private var isShowingAd = false
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Counts failed loads since the last success, and also each fallback to the native ad in show.
     * Once it reaches 3, loadAd only proceeds after the cool-off period.
     */
    private var failedFetchCounter = 0L
    /**
     * Set after a no-fill error; while true, a new load needs the cool-off period whatever the
     * counter says. A successful load clears it.
     */
    private var errorCode3 = false
    /**
     * Epoch milliseconds of the last successful load; 0 until then, which makes the one-hour
     * freshness check fail.
     */
    private var loadTime: Long = 0
    /**
     * Epoch milliseconds of the last failed load; 0 means no failure since the last success, so
     * the cool-off check passes at once.
     */
    private var lastLoadFailedTime: Long = 0

    /**
     * Holds adUnitId while a request is in flight, so a second loadAd call returns instead of
     * starting a duplicate; cleared in both load callbacks.
     */
    private var loadingAdUnit: String? = null

    // Non-personalized ads are requested unless category targeting is enabled
    private val adRequest = if (settingsItemPresenter.categorySelectionUpdate.categoryTargeting > 0) {
        AdRequest.Builder().build()
    } else {
        // The "npa" extra set to "1" asks AdMob for non-personalized ads.
        val extras = Bundle()
        extras.putString("npa", "1")
        AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
    }

    fun getAdUnitId() = adUnitId

    fun setShowingAd(showingAd: Boolean) {
        this.isShowingAd = showingAd
    }

    /**
     * Checks if interstitial ad is available to show.
     */
    private fun isAdAvailable(): Boolean {
        // An ad that is held but was loaded an hour or more ago counts as unavailable, so show
        // falls back to the native ad and loadAd replaces it.
        return mInterstitialAd != null && wasLoadTimeLessThanNHoursAgo(1)
    }

    fun show() {
        // isShowingAd only becomes true once the SDK reports the ad on screen, so a second call
        // made before that callback can still reach this branch.
        if (!isShowingAd && isAdAvailable() ) {
            Timber.d("Will show ad!")
            mInterstitialAd?.let {
                it.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        Utils.trackEvent(Event("admob_interstitial_showed", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, map))
                        setShowingAd(true)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        Utils.trackEvent(Event("admob_interstitial_clicked", EventType.Click, EventImportance.Info, EventActivityLevel.Active, adUnitId, map))
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        Utils.trackEvent(Event("admob_interstitial_impression", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, map))
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        Utils.trackEvent( Event("admob_interstitial_fail_to_show", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, adUnitId, map).apply {
                            params["error_cause"] = error.cause?.message.toString()
                            params["error_message"] = error.message
                            params["error_code"] = error.code.toString()
                        })
                        // The failed ad is dropped so the next loadAd fetches a new one;
                        // isShowingAd is left as it was.
                        mInterstitialAd = null
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Utils.trackEvent(Event("admob_interstitial_dismiss", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adUnitId, map))
                        mInterstitialAd = null
                        setShowingAd(false)
                        // Lets the main launcher's notification panel know an interstitial was
                        // shown, after the user closes it.
                        if (activity is MainLauncher) {
                            (activity as? MainLauncher)?.notificationPanel?.adShown = true
                        }
                        // Only this placement preloads the next ad straight after dismissal; the
                        // others wait for a caller to invoke loadAd.
                        if (placement == Placement.UNIQUE_CONTENT) {
                            loadAd()
                        }
                    }
                }
            }
            mInterstitialAd?.show(contextReference.get() as Activity)
        } else {
            // The native manager gets true while fewer than four fallbacks have happened. The
            // counter then goes up, so with a counter of 3 this passes true and leaves it at 4;
            // every later call passes false.
            nativeInterstitialManager.show(failedFetchCounter < 4)
            failedFetchCounter++
        }
    }

    /**
     * forceLoad replaces an ad that is still fresh; adUnitOverride changes only the unit
     * requested, while tracking and the in-flight guard still use adUnitId.
     */
    fun loadAd(forceLoad: Boolean = false, adUnitOverride: String? = null) {
        if(isAdAvailable() && !forceLoad) {
            Timber.d("Ad is available!")
            return
        }
        // A load proceeds if the cool-off has passed since the last failure, or if fewer than
        // three failures have piled up and there was no no-fill. For example, after two ordinary
        // failures the counter is 2 and a load starts at once; after a third it is 3, and the load
        // waits for the cool-off.
        if(hasEnoughTimePassedSinceLastFailure() || (failedFetchCounter < 3 && !errorCode3)) {
            adUnitId ?: return
            if (loadingAdUnit == adUnitId) {
                Timber.d("Ad is loading!!")
                return
            } else {
                loadingAdUnit = adUnitId
                InterstitialAd.load(
                    LauncherApp.application, adUnitOverride ?: adUnitId, adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            loadingAdUnit = null
                            map["placement"] = placement.location
                            map["ad_response_id"] = error?.responseInfo?.responseId.toString()
                            map["ad_mediation_adapter_class_name"] = error?.responseInfo?.mediationAdapterClassName.toString()
                            // Each adapter response overwrites the same keys, so the map ends up
                            // holding the last adapter's values, and the Facebook check below
                            // reads that last adapter.
                            error?.responseInfo?.adapterResponses?.forEach { adapterResponseInfo ->
                                map["adapter_name"] = adapterResponseInfo.adapterClassName
                                map["latency"] = adapterResponseInfo.latencyMillis.toString()
                                map["error"] = adapterResponseInfo.adError.toString()
                                // Credentials that are missing or not strings make the cast throw;
                                // the whole credentials map is then recorded as text instead.
                                try {
                                    map["pub_id"] = adapterResponseInfo.credentials["pubId"] as String
                                    map["placement_id"] = adapterResponseInfo.credentials["placement_id"] as String
                                } catch (e: Exception) {
                                    map["credentials"] = adapterResponseInfo.credentials.toString()
                                }
                            }
                            map["error_code"] = error.code.toString()
                            map["error_message"] = error.message
                            map["error_cause"] = error.cause.toString()
                            Utils.trackEvent(Event("admob_interstitial_fail_to_load", EventType.Error, EventImportance.Error, EventActivityLevel.Passive, adUnitId, map))
                            Timber.d("DEVTEST ERROR CODE: ${error.code} ADID: $adUnitId ERROR: ${error.message} PLACEMENT: $placement")
                            failedFetchCounter += 1
                            lastLoadFailedTime = Date().time

                            // A frequency-cap error jumps the counter to 3, so further loads wait
                            // for the cool-off.
                            if (error.message.contains("Frequency cap")) {
                                failedFetchCounter = 3
                            } else if (error.code == AdRequest.ERROR_CODE_NO_FILL) {
                                errorCode3 = true
                                failedFetchCounter = 1L
                            } else if(failedFetchCounter >= 2L && map["adapter_name"] == "com.google.ads.mediation.facebook.FacebookMediationAdapter") {
                                loadAd(adUnitOverride = getFallbackAdUnitId())
                            } else {
                                // Other errors retry at once, but the retry still passes the gate
                                // above. That gives up to three quick attempts, unless the
                                // cool-off is short enough to have passed already.
                                loadAd()
                            }
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            loadingAdUnit = null
                            map["placement"] = placement.location
                            map["ad_response_id"] = interstitialAd.responseInfo.responseId.toString()
                            map["ad_mediation_adapter_class_name"] = interstitialAd.responseInfo.mediationAdapterClassName.toString()
                            interstitialAd.responseInfo.adapterResponses.forEach { adapterResponseInfo ->
                                map["adapter_name"] = adapterResponseInfo.adapterClassName
                                map["latency"] = adapterResponseInfo.latencyMillis.toString()
                                map["error"] = adapterResponseInfo.adError.toString()
                                try {
                                    map["pub_id"] = adapterResponseInfo.credentials["pubId"] as String
                                    map["placement_id"] = adapterResponseInfo.credentials["placement_id"] as String
                                } catch (e: Exception) {
                                    map["credentials"] = adapterResponseInfo.credentials.toString()
                                }
                            }
                            // Error fields are blanked so values left over from an earlier failure
                            // do not go out with this success event.
                            map["error_code"] = ""
                            map["error_message"] = ""
                            map["error_cause"] = ""
                            Utils.trackEvent(Event("admob_interstitial_loaded_completed", EventType.System, EventImportance.Info, EventActivityLevel.Active, adUnitId, map))
                            loadTime = Date().time
                            // A success resets every failure state, so the next failure starts
                            // counting from zero again.
                            failedFetchCounter = 0
                            lastLoadFailedTime = 0
                            errorCode3 = false
                            // Set last, after the load time, so isAdAvailable never sees the new
                            // ad paired with an old time.
                            mInterstitialAd = interstitialAd
                        }
                    })
            }
        }
    }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // For example, an ad loaded 59 minutes ago gives 3,540,000 ms, under 3,600,000 × 1, so it
        // is still usable.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    private fun hasEnoughTimePassedSinceLastFailure(): Boolean {
        // With lastLoadFailedTime at 0 the difference is the full current epoch time in
        // milliseconds, so the check passes unless the cool-off is larger than that.
        val dateDifference = (Date().time - lastLoadFailedTime)
        // The cool-off is a number of milliseconds from the experiment manager, compared with the
        // time elapsed since the last failure.
        val cooloff = LauncherAppState.getInstance().experimentManager.minEmailHomeAdmobInterstitialFCAP
        return dateDifference >= cooloff
    }

    /**
     * Used only for retries after repeated failures that the Facebook adapter handled last.
     */
    private fun getFallbackAdUnitId(): String {
        return "YOUR_ADMOB_FALLBACK_AD_UNIT_ID"
    }

}
