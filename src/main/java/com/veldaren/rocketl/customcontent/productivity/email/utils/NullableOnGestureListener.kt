package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A gesture listener whose events may be null (a fling can arrive without its down event) and
 * which ignores every gesture its subclass does not handle.
 */
abstract class NullableOnGestureListener : GestureDetector.OnGestureListener {
    override fun onDown(e: MotionEvent?): Boolean = false

    override fun onShowPress(e: MotionEvent?) {}

    override fun onSingleTapUp(e: MotionEvent?): Boolean = false

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false

    override fun onLongPress(e: MotionEvent?) {}

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false
}
