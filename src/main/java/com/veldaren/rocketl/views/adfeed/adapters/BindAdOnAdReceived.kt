/*
 * Fills a native ad holder with a received ad and wires its clicks. The headline, body and button
 * label are set first. An impression is then tracked and recorded, and only after that is the
 * holder shown. Both the card root and the button route taps to the same native click handler.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.util.Utils
import timber.log.Timber

class BindAdOnAdReceived(
        private val holder: FeedAdapter.SMSNativeADPAdHolder,
        private val adapter: FeedAdapter
) : (AdUnit) -> Unit {

    override fun invoke(ad: AdUnit) {
        holder.binding.textViewHeadline.text = ad.headline
        holder.binding.textViewBody.text = ad.body
        holder.binding.seeItBtn.text = adapter.context.getString(R.string.SEE_IT)
        Timber.i("Recording Impression for: ${ad.headline}")
        // The event carries the adapter's event location and the holder's tracking parameters for
        // this ad, and is sent before the ad's own impression is recorded.
        Utils.trackEvent(Event("native_impression", EventType.Impression, EventImportance.Info, EventActivityLevel.Active, adapter.eventLocation.location, holder.getTrackingParams(ad)))
        ad.recordImpression()
        holder.showHolder()
        // The listeners are set again on each received ad, so a recycled holder always clicks
        // through to the latest ad.
        holder.binding.root.setOnClickListener { holder.handleNativeClick(ad) }
        holder.binding.seeItBtn.setOnClickListener { holder.handleNativeClick(ad) }
    }

}
