/*
 * Keeps an image view square: it measures normally, then forces the height to equal the measured
 * width.
 */
package com.veldaren.rocketl.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 1:1 Aspect ratio Square ImageView
 */
class SquareImageView : AppCompatImageView {

    /**
     * Only the three-argument constructor exists, and a null context throws.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // The height spec is ignored; for example, a width of 120 yields 120 by 120.
        setMeasuredDimension(width, width)
    }

}
