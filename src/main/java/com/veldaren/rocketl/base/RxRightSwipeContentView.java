package com.veldaren.rocketl.base;

import android.content.Context;
import android.util.AttributeSet;

import com.veldaren.rocketl.customcontent.RightSwipeContentView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A side page that subscribes to Rx streams: its subscriptions are disposed of when the page
 * leaves the window.
 */
public abstract class RxRightSwipeContentView extends RightSwipeContentView {

    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public RxRightSwipeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxRightSwipeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        compositeDisposable.clear();
        super.onDetachedFromWindow();
    }
}
