package com.veldaren.rocketl.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import timber.log.Timber

/**
 * A fairly simple bridge between an AdUnit and a view
 * Attach this as the parent of any view that you require impressions/clicks for
 */
class AdUnitAdView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0,
                                             defStyleRes: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var overrideClicks: Boolean = true
    var adUnit: AdUnit? = null
    var adManager: AdManager? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The AdManager only gates recording here and is not passed on. With no AdUnit set,
        // nothing is recorded and no error is logged.
        if (adManager != null) {
            // An impression is recorded every time the view is attached
            Timber.i("Recording Impression for: ${adUnit?.headline}")
            adUnit?.recordImpression()
        } else {
            Timber.e("AdManager not set. You must set an AdManager to trigger Impressions")
        }
        // Read at attach time, so set it before the view is attached; when true, this replaces any
        // click listener set earlier.
        if (overrideClicks) {
            setOnClickListener {
                adUnit?.performClick(context)
            }
        }
    }
}
