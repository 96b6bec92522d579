package com.veldaren.rocketl.base

import android.content.Context
import android.util.AttributeSet
import com.veldaren.rocketl.customcontent.RightSwipeContentView
import io.reactivex.disposables.CompositeDisposable

/**
 * A right-swipe page whose Rx subscriptions are kept in [disposables] and disposed when the page
 * leaves the window.
 */
abstract class RxRightSwipeContentView : RightSwipeContentView {

    protected val disposables = CompositeDisposable()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
