/*
 * Passes hotspot ad events to the callback but drops any click that comes less than
 * defaultInterval milliseconds after the last accepted click; non-click events always pass.
 */
package com.veldaren.rocketl.views.hotspot

import android.os.SystemClock
import com.veldaren.rocketl.ads.BuzzWordAd

class HotSpotEventListener(
    private var defaultInterval: Int = 1000,
    private val eventListener: (buzzWordAd: BuzzWordAd, clickPostion: Int, isClick: Boolean) -> Unit
) {

    private var lastTimeClicked = 0L

    fun onEventFire(buzzWordAd: BuzzWordAd, clickPostion: Int, isClick: Boolean) {
        if (isClick) {
            // book keeping on click events to avoid double/rapid clicking
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }

            // Only accepted clicks restart the window, so dropped rapid taps don't extend it.
            lastTimeClicked = SystemClock.elapsedRealtime()
        }

        eventListener.invoke(buzzWordAd, clickPostion, isClick)
    }
}
