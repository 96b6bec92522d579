/*
 * Blocks user swiping unless pagingEnabled is true, by returning false from both touch hooks so
 * the pager ignores gestures; when enabled, the stock ViewPager handling runs.
 */
package com.veldaren.rocketl.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that can disable page sliding and changing.
 */
class NoSwipeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Starts false, so swiping stays off until a caller enables it.
     */
    var pagingEnabled = false

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (pagingEnabled) {
            super.onTouchEvent(event)
        } else false

    }
}
