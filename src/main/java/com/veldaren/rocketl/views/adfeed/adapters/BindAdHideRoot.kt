/*
 * Hides the whole ad card by setting the holder's root view to GONE, which also removes it from
 * layout.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import android.view.View

class BindAdHideRoot(
        private val holder: FeedAdapter.SMSNativeADPAdHolder
) : () -> Unit {

    override fun invoke() {
        holder.binding.root.visibility = View.GONE
    }

}
