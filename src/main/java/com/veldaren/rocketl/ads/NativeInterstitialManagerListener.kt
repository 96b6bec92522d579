package com.veldaren.rocketl.ads

/**
 * Hears that a keyword interstitial is ready to show.
 */
interface NativeInterstitialManagerListener {
    fun onAdFetchSucceeded()
}
