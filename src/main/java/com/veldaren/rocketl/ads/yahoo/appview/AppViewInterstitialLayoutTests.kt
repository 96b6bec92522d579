/*
 * Holds the palettes used by the interstitial layout variants. Some lists are opaque ARGB colour
 * ints and others are drawable resource ids. The layout-type enum passes either kind through the
 * same colors parameter.
 */
package com.veldaren.rocketl.ads.yahoo.appview

import com.zaldario.email.R

object AppViewInterstitialLayoutTests {

    private val SMS_TWO_TONE_COLORS = listOf(
        0xff007D49.toInt(),
        0xfffc6418.toInt(),
        0xff1163B5.toInt(),
        0xff62166D.toInt(),
        0xff2F3E8F.toInt(),
        0xffDA6C81.toInt()
    )

    private val SMS_STACK_COLORS = listOf(
        0xff007D49.toInt(),
        0xfffc6418.toInt(),
        0xff1163B5.toInt(),
        0xff62166D.toInt(),
        0xff2F3E8F.toInt(),
        0xffDA6C81.toInt()
    )

    private val SMS_ELEVATED_BTN_GRAY_COLORS = listOf(
        0xff00D47C.toInt(),
        0xfffc6418.toInt(),
        0xff62166D.toInt(),
        0xffEE375A.toInt(),
        0xff777AC8.toInt()
    )

    private val SMS_ELEVATED_BTN_BLACK_COLORS = listOf(
        0xff00D47C.toInt(),
        0xfffc6418.toInt(),
        0xff0080FF.toInt(),
        0xffEE375A.toInt(),
        0xff777AC8.toInt()
    )

    /**
     * Each literal is a Long because 0xff.... exceeds Int's range. toInt keeps the low 32 bits, so
     * fully opaque colours become negative Ints, for example 0xffF25D3D becomes -893379.
     */
    internal val DEFAULT_COLORS = listOf(
        0xffF25D3D.toInt(),
        0xffF29F05.toInt(),
        0xff97CF9E.toInt(),
        0xff97D0CA.toInt(),
        0xff98B1CF.toInt()
    )

    /**
     * Drawable resource ids rather than ARGB values, one background per list position.
     */
    internal val RAINBOW_WT_COLORS = listOf(
        R.drawable.bg_multi_keyword_variant_1_red,
        R.drawable.bg_multi_keyword_variant_1_yellow,
        R.drawable.bg_multi_keyword_variant_1_blue,
        R.drawable.bg_multi_keyword_variant_1_green
    )

    internal val SEARCH_RAINBOW_WT_COLORS = listOf(
        R.drawable.bg_multi_keyword_variant_2_red,
        R.drawable.bg_multi_keyword_variant_2_yellow,
        R.drawable.bg_multi_keyword_variant_2_blue,
        R.drawable.bg_multi_keyword_variant_2_green
    )

    /**
     * The same four hues as the other search list, but starting with blue rather than red.
     */
    internal val SEARCH_RAINBOW_GRADIENT_WT_COLORS = listOf(
        R.drawable.bg_multi_keyword_variant_3_blue,
        R.drawable.bg_multi_keyword_variant_3_yellow,
        R.drawable.bg_multi_keyword_variant_3_green,
        R.drawable.bg_multi_keyword_variant_3_red
    )

    /**
     * Nearly the same colours as DEFAULT_COLORS, differing only slightly in some channels.
     */
    internal val RAINBOW_COLORS = listOf(
        0xffF25E3D.toInt(),
        0xffF29F05.toInt(),
        0xff97CF9E.toInt(),
        0xff97CFCB.toInt(),
        0xff97B1CF.toInt()
    )
}
