/*
 * Lists the interstitial layout variants. Each variant pairs an activity layout, a per-item layout
 * and an optional palette. The activity sets its content view from activityLayout and picks a
 * variant at random from EMAIL_TESTS. The lowercase toString supplies the design-type value
 * written to tracking events.
 */
package com.veldaren.rocketl.ads.yahoo.appview

import com.zaldario.email.R
import java.util.Locale

enum class AppViewInterstitialLayoutType(
    val activityLayout: Int,
    val itemLayout: Int,
    val colors: List<Int> = listOf()
) {
    DEFAULT(
            R.layout.native_interstitial_activity,
            R.layout.native_interstitial_buzzword,
            AppViewInterstitialLayoutTests.DEFAULT_COLORS
    ),
    RAINBOW(
            R.layout.fragment_multi_keyword_wt,
            R.layout.item_multi_keyword_variant_1,
            AppViewInterstitialLayoutTests.RAINBOW_WT_COLORS
    ),
    RAINBOW_SEARCH(
            R.layout.fragment_multi_keyword_wt,
            R.layout.item_multi_keyword_variant_2,
            AppViewInterstitialLayoutTests.SEARCH_RAINBOW_WT_COLORS
    ),
    RAINBOW_GRADIENT_SEARCH(
            R.layout.fragment_multi_keyword_wt,
            R.layout.item_multi_keyword_variant_3,
            AppViewInterstitialLayoutTests.SEARCH_RAINBOW_GRADIENT_WT_COLORS
    ),
    /**
     * Passes no palette, so its colors list is empty.
     */
    BLUE_SEARCH(
            R.layout.app_view_interstitial_activity_36,
            R.layout.item_app_view_interstitial_36
    ),
    RAINBOW_NUMBERED(
            R.layout.app_view_interstitial_activity_36,
            R.layout.item_app_view_interstitial_40,
            AppViewInterstitialLayoutTests.RAINBOW_COLORS
    ),
    DARK_RAINBOW_NUMBERED(
            R.layout.app_view_interstitial_activity_41,
            R.layout.item_app_view_interstitial_40,
            AppViewInterstitialLayoutTests.RAINBOW_COLORS
    );


    companion object {
        @JvmStatic
        val EMAIL_TESTS = arrayOf(
            DEFAULT,
            RAINBOW,
            RAINBOW_SEARCH,
            RAINBOW_GRADIENT_SEARCH,
        )

        @JvmStatic
        val SHIELD_TESTS = arrayOf(
            BLUE_SEARCH,
            RAINBOW_NUMBERED,
            DARK_RAINBOW_NUMBERED
        )
    }

    /**
     * Lowercases the constant name, so RAINBOW_SEARCH is reported as "rainbow_search" in the event
     * properties.
     */
    override fun toString(): String {
        return name.lowercase(Locale.ROOT)
    }
}
