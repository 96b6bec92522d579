package com.veldaren.rocketl.util

import android.util.TypedValue
import android.widget.TextView

/** Sets the text size in dp, so that it does not follow the user's font scale. */
fun TextView.setTextSizeInDp(size: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
}
