/*
 * Constructing it only creates an AdpAdManager for this context and placement.
 */
package com.veldaren.rocketl.ads

import android.content.Context

class AdmobBannerManager(private val context: Context, private var placement: Placement) {
    init {
        AdpAdManager(context, placement)
    }
}
