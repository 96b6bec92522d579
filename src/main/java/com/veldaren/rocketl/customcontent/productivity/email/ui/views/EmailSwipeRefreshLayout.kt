/*
 * A SwipeRefreshLayout that can ignore touches. While block is true, both touch methods return
 * false without calling the parent, so pull-to-refresh neither intercepts nor handles the gesture.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class EmailSwipeRefreshLayout(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {
    /**
     * The swipe helper sets this to true once a row drag starts and to false on lift or cancel.
     */
    var block: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (block) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (block) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }
}
