package com.veldaren.rocketl.extensions

import android.content.res.Resources
import androidx.fragment.app.Fragment

/** This number of dp in pixels on this screen. */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** The given number of dp in pixels on this screen. */
fun Fragment.getDp(dp: Int): Int = dp.getDp()
