package com.veldaren.rocketl.extensions

import android.content.res.Resources

/** This number of dp in pixels on this screen. */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
