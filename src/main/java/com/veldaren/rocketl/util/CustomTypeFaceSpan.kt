/*
 * Applies a stored typeface to text both when it is measured and when it is drawn. Where the
 * paint's current style asks for bold or italic that the new typeface lacks, it fakes them. When
 * the stored typeface is null, both hooks leave the paint untouched.
 */
package com.veldaren.rocketl.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypeFaceSpan protected constructor() : TypefaceSpan(null as String?) {

    private var newType: Typeface? = null

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    companion object {
        private fun applyCustomTypeFace(paint: Paint, typeface: Typeface?) {
            if (typeface == null) return
            val oldStyle = paint.typeface?.style ?: 0

            // Keeps only the style bits the old paint had but the new typeface lacks. For example,
            // old BOLD_ITALIC (3) and new ITALIC (2) leave BOLD (1), so only bold is faked.
            val fakeStyle = oldStyle and typeface.style.inv()

            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (fakeStyle and Typeface.ITALIC != 0) {
                // A negative horizontal skew slants the glyphs to imitate italic.
                paint.textSkewX = -0.25f
            }

            paint.typeface = typeface
        }
    }
}
