/*
 * Pairs an interstitial activity layout with its row layout; toString yields the lower-case name,
 * e.g. "default", which is sent as a tracking value.
 */
package com.veldaren.rocketl.ads.nativeAds

import com.zaldario.email.R
import java.util.Locale

enum class NativeInterstitialLayoutType(val activityLayout: Int, val itemLayout: Int, val colors: List<Int> = listOf()) {
    DEFAULT(R.layout.native_interstitial_activity, R.layout.native_interstitial_buzzword);

    override fun toString(): String {
        return this.name.toLowerCase(Locale.ROOT)
    }
}
