/*
 * A ViewPager whose paging can be switched off. While block is true, both touch methods return
 * false, so the pager neither intercepts nor consumes touches; otherwise ViewPager handles them
 * normally.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class BlockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * Both overrides read this on every event, so a change applies from the next touch event.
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
