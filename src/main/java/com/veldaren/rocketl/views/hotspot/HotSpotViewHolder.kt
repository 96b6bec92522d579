/*
 * Inflates one of three hotspot row layouts, chosen by testLayout, and fills its child slots with
 * buzz word ads. from picks the layout and builds the holder with the same testLayout, so the
 * layout choice, the slot limit and the child casts stay matched. bind caps how many ads are shown
 * and hands each one to addHotspot. addHotspot writes the keyword with its first letter
 * capitalized, loads an image in the two card layouts, wires a click that goes through
 * HotSpotEventListener, and reports a non-click event right away.
 */
package com.veldaren.rocketl.views.hotspot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.ads.BuzzWordAd
import timber.log.Timber

class HotSpotViewHolder(
    private val view: View,
    private val parent: ViewGroup,
    private val hotSpotEventListener: HotSpotEventListener?,
    private val testLayout: Int?,
) : RecyclerView.ViewHolder(view) {
    companion object {
        fun from(parent: ViewGroup, listener: HotSpotEventListener?, testLayout: Int?,): HotSpotViewHolder
        {
            // Values 1 and 2 select the card layouts; any other value, including null, falls back
            // to the original blue layout.
            val layout = when (testLayout) {
                1 -> R.layout.layout_hotspot_container
                2 -> R.layout.layout_hotspot_container_big_single_small_double
                else -> R.layout.layout_hotspot_container_original_blue
            }
            val view = LayoutInflater.from(parent.context).inflate(
                layout,
                parent,
                false
            )
            return HotSpotViewHolder(view, parent, listener, testLayout)
        }
    }

    fun bind(ads: List<BuzzWordAd>?) {
        // Slot limit per layout: 5 for the default, 4 for layout 1 and 3 for layout 2. For
        // example, six ads with layout 2 fill indices 0 to 2.
        var max = 5
        when (testLayout) {
            1 -> {
                max = 4
            }
            2 -> {
                max = 3
            }
        }
        if (ads.isNullOrEmpty()) return

        // The return inside forEachIndexed leaves bind itself, so no ad past index max - 1 is
        // added.
        ads.forEachIndexed { index, ad ->
            if (index == max) return

            addHotspot(ad, index)
        }
    }

    private fun addHotspot(ad: BuzzWordAd, index: Int) {
        when (testLayout) {
            1 -> {
                // Each slot must be a CardView whose first child is a ConstraintLayout with the
                // TextView at 0 and the ImageView at 1, or the casts throw.
                val hotspotCard = view.findViewById<LinearLayoutCompat>(R.id.ll_hotspot)?.getChildAt(index) as CardView
                val layout = hotspotCard.getChildAt(0) as ConstraintLayout
                layout.setOnClickListener {
                    hotSpotEventListener?.onEventFire(ad, index, true)
                }
                // This non-click event fires on every bind of each shown ad and is never throttled
                // by the listener.
                hotSpotEventListener?.onEventFire(ad, index, false)
                val textView = layout.getChildAt(0) as TextView
                textView.text = ad.keyword.toString().replaceFirstChar { c -> c.uppercase() }

                val imageView = layout.getChildAt(1) as ImageView
                Timber.d(
                    "DEVTEST IMAGEURL " + ad.imageUrl
                )

                // Spaces are percent-encoded; a null imageUrl becomes an empty string, and a
                // failed load shows megaphone_yellow.
                val imageLoadUrl = ad.imageUrl?.replace(" ", "%20") ?: ""

                // Glide is tied to the application, not to this view, so the load doesn't follow
                // the view's lifecycle.
                Glide.with(LauncherApp.application)
                    .load(imageLoadUrl)
                    .error(R.drawable.megaphone_yellow)
                    .into(imageView)
            }
            2 -> {
                // Layout 2 keeps its cards directly in a ConstraintLayout with the same id and the
                // same child order as layout 1.
                val hotspotCard = view.findViewById<ConstraintLayout>(R.id.ll_hotspot)?.getChildAt(index) as CardView
                val layout = hotspotCard.getChildAt(0) as ConstraintLayout
                layout.setOnClickListener {
                    hotSpotEventListener?.onEventFire(ad, index, true)
                }
                hotSpotEventListener?.onEventFire(ad, index, false)
                val textView = layout.getChildAt(0) as TextView
                textView.text = ad.keyword.toString().replaceFirstChar { c -> c.uppercase() }

                val imageView = layout.getChildAt(1) as ImageView
                Timber.d(
                    "DEVTEST IMAGEURL " + ad.imageUrl
                )

                val imageLoadUrl = ad.imageUrl?.replace(" ", "%20") ?: ""

                Glide.with(LauncherApp.application)
                    .load(imageLoadUrl)
                    .error(R.drawable.megaphone_yellow)
                    .into(imageView)
            }
            else -> {
                // The default layout's slots are plain TextViews with no image, so the text view
                // itself takes the click.
                val hotspotCard = view.findViewById<LinearLayoutCompat>(R.id.ll_hotspot)?.getChildAt(index) as TextView
                hotspotCard.text = ad.keyword.toString().replaceFirstChar { c -> c.uppercase() }
                hotspotCard.setOnClickListener {hotSpotEventListener?.onEventFire(ad, index, true)}
                hotSpotEventListener?.onEventFire(ad, index, false)
            }
        }

    }

}
