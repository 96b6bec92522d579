/*
 * Bridges the Google Mobile Ads custom-event interstitial contract to NativeInterstitialManager.
 * requestInterstitialAd builds a manager for the APP_VIEW_CUSTOM_EVENT placement, routes its
 * callbacks to the mediation listener through NativeInterstitialEventForwarder, and starts a
 * fetch. showInterstitial later displays the fetched ad, so it must only be called after
 * requestInterstitialAd has assigned the manager.
 */
package com.veldaren.rocketl.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.veldaren.rocketl.ads.nativeAds.NativeInterstitialManager
import timber.log.Timber

class AppViewCustomEventInterstitial : CustomEventInterstitial {
    /**
     * lateinit, so reading it before requestInterstitialAd runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nativeInterstitialManager: NativeInterstitialManager


    override fun requestInterstitialAd(context: Context, listener: CustomEventInterstitialListener,
                                       serverParameter: String?, mediationAdRequest: MediationAdRequest,
                                       customEventExtra: Bundle?) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException; a
        // null serverParameter is passed on as an empty string.
        nativeInterstitialManager = NativeInterstitialManager(context as Activity, Placement.APP_VIEW_CUSTOM_EVENT, serverParameter
                ?: "")
        // The forwarder is attached before fetchAd so that no load callback is missed.
        nativeInterstitialManager.setAdListener(NativeInterstitialEventForwarder(listener))
        nativeInterstitialManager.fetchAd()
    }

    override fun showInterstitial() {
        Timber.d("showInterstitial")
        nativeInterstitialManager.show(false)
    }

    override fun onDestroy() {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }
}
