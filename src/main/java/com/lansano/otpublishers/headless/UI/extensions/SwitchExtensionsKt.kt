/*
 * Tints a SwitchCompat's track and thumb from colour strings. Each part is handled separately: a
 * null or empty string falls back to the light_greyOT or contentTextColorOT resource, and any
 * other string goes to Color.parseColor.
 */
package com.lansano.otpublishers.headless.UI.extensions

import android.graphics.Color
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.lansano.otpublishers.headless.R

fun SwitchCompat.applySwitchColors(offTrackColor: String?, thumbColor: String?) {
    if (offTrackColor.isNullOrEmpty()) {
        trackDrawable.setTint(ContextCompat.getColor(this.context, R.color.light_greyOT))
    } else {
        trackDrawable.setTint(Color.parseColor(offTrackColor))
    }

    if (thumbColor.isNullOrEmpty()) {
        thumbDrawable.setTint(ContextCompat.getColor(this.context, R.color.contentTextColorOT))
    } else {
        thumbDrawable.setTint(Color.parseColor(thumbColor))
    }
}
