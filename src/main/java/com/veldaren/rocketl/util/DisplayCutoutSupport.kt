package com.veldaren.rocketl.util

import android.app.Activity
import android.os.Build
import android.view.DisplayCutout
import android.view.View
import timber.log.Timber

object DisplayCutoutSupport {
    /**
     * The method that does the check to determine if the device includes a notch.
     * if it does then we assign the height of the notch to the given letterbox view.
     */
    fun notchSupport(view: View, letterBox: View) {
        // DisplayCutout only exists from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        //first lets determine if the device has a notch
        @Suppress("LiftReturnOrAssignment")
        displayCutout(view.context as Activity)?.let {
            val lp = letterBox.layoutParams
            // For example, a top inset of 80px makes the letterbox 80px tall. Without a cutout,
            // the height stays unchanged.
            lp.height = it.safeInsetTop
            Timber.v("notchSupport(): the safe insetTop is -> ${it.safeInsetTop}")
            letterBox.layoutParams = lp
        }
    }

    /**
     * Created a method to do the check for the notch, if it exists.
     */
    private fun displayCutout(activity: Activity): DisplayCutout? {
        return try {
            // rootWindowInsets is null until the decor view is attached. The resulting exception
            // is caught and treated as no cutout.
            activity.window.decorView.rootWindowInsets.displayCutout
        }
        catch (e: Exception) {
            Timber.e(e)
            null
        }
    }
}
