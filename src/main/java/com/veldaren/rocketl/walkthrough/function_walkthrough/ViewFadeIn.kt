package com.veldaren.rocketl.walkthrough.function_walkthrough

import android.view.View

/**
 * Shows the view by fading it in from transparent over the given duration.
 */
fun View.fadeIn(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}
