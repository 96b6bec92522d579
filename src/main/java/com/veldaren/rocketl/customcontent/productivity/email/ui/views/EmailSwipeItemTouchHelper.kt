/*
 * Lets the user drag RecyclerView rows right to reveal the view under each row's foreground child,
 * then either swipes the row off, reporting a delete, or animates it back. onInterceptTouchEvent
 * picks the foreground on ACTION_DOWN and claims the gesture after 30 px of horizontal travel.
 * After that, onTouchEvent feeds a GestureDetector whose onScroll drags the foreground and whose
 * onFling settles it. On lift, the release offset decides the outcome. Only one row is kept open,
 * through lastSwipedView. List scrolling blocks swiping, and the refresh layout is blocked during
 * a swipe.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.views

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.email.utils.NullableOnGestureListener
import com.veldaren.rocketl.util.Utils
import kotlin.math.abs
import timber.log.Timber

/**
 * srf has its block flag held while a row is dragged; placement supplies the location sent with
 * each swipe tracking event.
 */
class EmailSwipeItemTouchHelper(rv: RecyclerView, private var srf: EmailSwipeRefreshLayout, private var placement: Placement) : RecyclerView.OnItemTouchListener {
    /**
     * The release distance that commits a swipe is 30% of screen width, e.g. 324 px on a 1080 px
     * wide screen.
     */
    private val swipeThreshold = rv.context.resources.displayMetrics.widthPixels * 0.3
    /**
     * This is the row last swiped open; it is cleared when its swipe-back animation ends, so
     * normally at most one row stays open.
     */
    private var lastSwipedView: View? = null
    /**
     * onFling sets this so the following ACTION_UP or ACTION_CANCEL skips the offset check the
     * fling already decided.
     */
    private var hasFling: Boolean = false
    private var startX = 0f
    private var startY = 0f
    private val screenWidth = rv.context.resources.displayMetrics.widthPixels
    private var foreground: View? = null
    /**
     * Holds one animator per row, so a new animation or touch on the same row cancels the running
     * one first.
     */
    private var anims = mutableMapOf<View?, ValueAnimator>()
    /**
     * This is set on ACTION_DOWN so the first onScroll of each gesture is dropped instead of
     * moving the row.
     */
    private var firstEvent: Boolean = false
    private var listener: OnItemSwipeListener? = null
    private var blockSwipe: Boolean = false

    init {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging the list blocks swiping and closes the open row; any other scroll state
                // lifts the block.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setBlockSwipe(true)
                    lastSwipedView?.let {
                        swipeBack(it)
                    }
                } else {
                    setBlockSwipe(false)
                }
            }

        })
    }

    fun setBlockSwipe(blockSwipe: Boolean) {
        this.blockSwipe = blockSwipe
    }

    fun setListener(listener: OnItemSwipeListener?) {
        this.listener = listener
    }

    /**
     * This only receives events passed to onTouchEvent, i.e. after this helper has claimed the
     * gesture.
     */
    private val gestureDetector = GestureDetector(rv.context, SwipeGestureListener())

    /**
     * RecyclerView calls this only after onInterceptTouchEvent returned true. The detector sees
     * each event first, so onFling has already set hasFling before ACTION_UP is handled here.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)

        when (e.action) {
            MotionEvent.ACTION_UP -> {
                srf.block = false
                Timber.d("Ending swipe in onTouchEvent")
                listener?.onFinishedSwipe()

                // The fling has already chosen swipe or swipeBack; only the flag is reset for the
                // next gesture.
                if (hasFling) {
                    hasFling = false
                    return
                }

                foreground?.let {
                    // For example, with a 324 px threshold a row released at 400 px is swiped off
                    // and one released at 200 px snaps back.
                    if (it.translationX > swipeThreshold) {
                        // Any other open row is closed before this one is opened.
                        if (lastSwipedView != it) {
                            lastSwipedView?.let { lsv -> swipeBack(lsv) }
                        }
                        Timber.d("Swiping")
                        swipe(it)
                    } else {
                        Timber.d("Swiping Back")
                        swipeBack(it)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                srf.block = false
                listener?.onFinishedSwipe()

                // A fling has already animated the row; otherwise the row snaps back.
                if (hasFling) {
                    hasFling = false
                } else {
                    foreground?.let { swipeBack(it) }
                }
            }
            else -> return
        }
    }

    /**
     * This returns true only from ACTION_MOVE, which hands the rest of the gesture to
     * onTouchEvent. While blockSwipe is set, no event is tracked.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!blockSwipe) {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    Timber.d("ACTIONDOWN")
                    startX = e.x
                    startY = e.y
                    firstEvent = true

                    // Ad rows are never swiped; other rows move their second child (the foreground)
                    val view = if (rv.findChildViewUnder(startX, startY) is AdUnitLayout)
                        null
                    else
                        (rv.findChildViewUnder(startX, startY) as? ViewGroup)?.getChildAt(1)

                    foreground = view

                    // Stopping a running animation lets the drag continue from the row's current
                    // offset.
                    anims[view]?.cancel()
                }
                // This lift was never claimed, e.g. a tap, yet it still reports onFinishedSwipe.
                MotionEvent.ACTION_UP -> {
                    srf.block = false
                    Timber.d("ACTIONUP")
                    listener?.onFinishedSwipe()

                    foreground?.let {
                        // An offset under the threshold closes any other open row; otherwise this
                        // row itself is animated back.
                        if (it.translationX < swipeThreshold) {
                            if (lastSwipedView != it) {
                                lastSwipedView?.let { lsv -> swipeBack(lsv) }
                            }
                        } else {
                            swipeBack(it)
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only horizontal travel counts: a start x of 100 and a current x of 135 give
                    // 35 > 30, so the swipe begins.
                    val xDiff = abs(startX - e.x)
                    if (xDiff > 30 && foreground != null) {
                        srf.block = true
                        Timber.d("Starting swipe")
                        val v = rv.findChildViewUnder(startX, startY) as? ViewGroup
                        if (v != null) {
                            // Child 0 is the view under the foreground; its Lottie view is started
                            // as the drag begins.
                            val adapterView = v.getChildAt(0)
                            if (adapterView != null) {
                                val lottie = adapterView.findViewById<LottieAnimationView>(R.id.iv_adapter_inbox_delete)
                                lottie?.playAnimation()
                            }
                        }

                        listener?.onStartedSwipe()

                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * This is left empty, so a child's request to stop interception does not affect this helper.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    /**
     * Animates v from its offset to the screen width and makes it the open row. It tracks an event
     * and calls onDeleteSwipe immediately, not when the animation ends. The defaults are 200 ms
     * with deceleration.
     */
    private fun swipe(v: View, duration: Long? = null, interpolator: TimeInterpolator? = null) {
        Timber.d("Swipe")
        Utils.trackEvent(Event("email_swiped", EventType.Click, EventImportance.Info, EventActivityLevel.Active, placement.location))

        anims[v]?.cancel()

        lastSwipedView = v

        val anim =
        ValueAnimator.ofFloat(v.translationX, screenWidth.toFloat())
            .setDuration(duration ?: 200)
        anim.interpolator = interpolator ?: DecelerateInterpolator()
        anim.addUpdateListener { v.translationX = it.animatedValue as Float }
        anim.start()
        anims[v] = anim

        listener?.onDeleteSwipe(v)
    }

    /**
     * Animates v back to offset 0 (200 ms, decelerating by default). At the end it clears
     * lastSwipedView only if that still refers to v.
     */
    private fun swipeBack(v: View, duration: Long? = null, interpolator: TimeInterpolator? = null) {
        Timber.d("swipeBack")
        anims[v]?.cancel()

        val anim = ValueAnimator.ofFloat(v.translationX, 0f)
            .setDuration(duration ?: 200)
        anim.interpolator = interpolator ?: DecelerateInterpolator()
        anim.addUpdateListener { v.translationX = it.animatedValue as Float }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                //not-used
            }

            override fun onAnimationEnd(animation: Animator) {
                if (lastSwipedView == v) {
                    lastSwipedView = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                //not-used
            }

            override fun onAnimationStart(animation: Animator) {
                //not-used
            }

        })
        anim.start()
        anims[v] = anim
    }

    private inner class SwipeGestureListener : NullableOnGestureListener() {
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            //Used to ignore this event
            return true
        }

        /**
         * distanceX is the previous x minus the current x, so subtracting it follows the finger.
         * Offsets are clamped at 0, so rows move only rightwards: from 50, a distanceX of -20
         * gives 70, while a distanceX of 80 gives 0.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (firstEvent) {
                firstEvent = false
                return true
            }

            foreground?.let {
                val tx = it.translationX
                val newTx = tx - distanceX
                if (newTx < 0) {
                    it.translationX = 0f
                } else {
                    it.translationX = newTx
                }
            }

            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // velocityX is in px/s. Above 2000 swipes the row off, below -2000 closes it, and
            // slower flings leave the decision to the ACTION_UP offset check.
            if (velocityX > 2000) {
                hasFling = true
                if (lastSwipedView != foreground) {
                    lastSwipedView?.run { swipeBack(this)}
                }
                foreground?.run { swipe(this) }
            } else if (velocityX < -2000) {
                hasFling = true
                foreground?.run { swipeBack(this) }
            }

            return true
        }
    }

    /**
     * onStartedSwipe fires when a drag is claimed, onFinishedSwipe on lift or cancel (even without
     * a drag), and onDeleteSwipe when a row starts moving off.
     */
    interface OnItemSwipeListener {
        fun onStartedSwipe()

        fun onFinishedSwipe()

        fun onDeleteSwipe(view: View)
    }
}
