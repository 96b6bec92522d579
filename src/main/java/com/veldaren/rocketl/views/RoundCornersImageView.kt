/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view, with a fixed
 * corner radius of 50 pixels. Each onDraw pass rebuilds the clip path from the current width and
 * height before the image is drawn. onMeasure takes the width from the parent's spec and keeps the
 * height the image view measured.
 */
package com.veldaren.rocketl.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * A null context fails at this call with a NullPointerException.
 */
class RoundCornersImageView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context!!, attrs, defStyleAttr) {
  private val radius = 50.0f
  private var path:Path? = null
  private  var rect:RectF? = null

  init {
      path = Path()
      rect = RectF ()

  }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is taken straight from the width spec, height from the measured height
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        if (rect != null) {
            rect!!.set(0f, 0f, width.toFloat(), height.toFloat())
            if (path != null) {
                path!!.reset()
                path!!.addRoundRect(rect!!, radius, radius, Path.Direction.CW)
                // The clip is set before super.onDraw, so image pixels outside the rounded
                // rectangle are never painted.
                canvas.clipPath(path!!)
            }
        }
        super.onDraw(canvas)
    }

}
