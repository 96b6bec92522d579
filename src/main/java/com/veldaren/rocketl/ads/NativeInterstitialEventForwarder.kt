package com.veldaren.rocketl.ads

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener

/**
 * Passes the keyword interstitial's fetch result on to the mediation listener.
 */
class NativeInterstitialEventForwarder(private val listener: CustomEventInterstitialListener) :
    NativeInterstitialManagerListener {
    override fun onAdFetchSucceeded() {
        listener.onAdLoaded()
    }
}
