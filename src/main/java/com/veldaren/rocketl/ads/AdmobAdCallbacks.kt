/*
 * Attaches video lifecycle tracking to a native ad and sends each video event to Utils.trackEvent.
 * Every handler in the registered callback goes through trackNativeAdvancedVideoAds, which puts
 * the placement, the ad id and any extra values into one event map.
 */
package com.veldaren.rocketl.ads

import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.util.Utils

private val firebaseAnalytics by lazy {
    FirebaseAnalytics.getInstance(LauncherApp.application)
}

fun NativeAd.setMediaContentVideoCallBack(
    adId: String,
    placement: Placement
) {
    // This is null when the ad has no media content, no controller or no video content, so
    // image-only ads get no callbacks.
    val vc = mediaContent?.videoController?.takeIf { it.hasVideoContent() }

    vc?.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
        override fun onVideoStart() {
            timber.log.Timber.d("Video Started")
            // The same adId is sent as the event's ad id and also as advId in its values.
            trackNativeAdvancedVideoAds("admob_native_ad_video_start", adId, placement.location, adId)
        }

        override fun onVideoPlay() {
            timber.log.Timber.d("Video Played")
            trackNativeAdvancedVideoAds("admob_native_ad_video_play", adId, placement.location, adId)
        }

        override fun onVideoPause() {
            timber.log.Timber.d("Video Paused")
            trackNativeAdvancedVideoAds("admob_native_ad_video_pause", adId, placement.location, adId)
        }

        override fun onVideoEnd() {
            timber.log.Timber.d("Video Ended")
            trackNativeAdvancedVideoAds("admob_native_ad_video_end", adId, placement.location, adId)
        }

        override fun onVideoMute(muted: Boolean) {
            super.onVideoMute(muted)
            timber.log.Timber.d("Video Muted")
            // The mute state is sent as the string "true" or "false" because the merged map holds
            // only string values.
            val vals = mutableMapOf("is_Video_muted" to muted.toString())
            trackNativeAdvancedVideoAds("admob_native_ad_video_mute", adId, placement.location, adId, vals)
        }
    }
}

fun trackNativeAdvancedVideoAds(eventName: String, admob_ad_id: String? = null, placement: String? = null, advId: String? = null, vals: Map<String, String>? = null) {
    // Entries from vals are added after these two keys, so a vals entry named advId or placement
    // replaces them.
    val auxVals = mutableMapOf("advId" to advId, "placement" to placement)
    vals?.also {
        auxVals.putAll(it)
    }
    Utils.trackEvent(eventName, admob_ad_id, auxVals, false)
}
