/*
 * Epoxy model for a sponsored row in an email list, drawn one of two ways depending on the bound
 * AdUnit's type. For an AdMob unit, bind inflates the sponsored layout once, has the unit wrap it
 * with the manager, caches the result in newAdView and puts it in the holder's root in place of
 * the first child. For an ADP unit, bind fills the holder's own views from the unit's fields,
 * wires click tracking and records an impression. AdUnitHolder keeps the root's first child from
 * view binding so an ADP bind can put the row content back after an AdMob bind replaced it.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.ads.AdMobNativeManager
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import com.veldaren.rocketl.databinding.ItemMessageSponsoredCtaBinding
import com.veldaren.rocketl.util.Utils
import timber.log.Timber
import java.util.Locale

abstract class AdUnitModel : EpoxyModelWithHolder<AdUnitModel.AdUnitHolder>() {
    /**
     * Read at each bind; a null unit makes bind return without touching the holder.
     */
    var adUnit: AdUnit? = null
    var adManager: AdMobNativeManager? = null
    var placement: String? = null

    /**
     * Built on the first AdMob bind and reused on later binds of this model instance, so the unit
     * is wrapped only once.
     */
    private var newAdView: View? = null


    override fun bind(holder: AdUnitHolder) {
        val unit = this.adUnit ?: return
        when(unit.type) {
            AdUnit.Type.ADMOB -> {
                adManager?.let { manager ->
                    if(newAdView == null) {


                        Timber.d("EMPTY VIEW")
                        if ((holder.binding.root as? ViewGroup)?.childCount!! > 0)
                            (holder.binding.root as? ViewGroup)?.removeViewAt(0)

                        val context = holder.binding.root.context
                        if(context != null) {
                            val inflater = LayoutInflater.from(context)
                            // Inflated with no parent; the wrapped result is attached to the
                            // holder root further down.
                            inflater?.inflate(R.layout.item_message_sponsored_cta, null, false)?.let { view ->
                                val initials = getInitials(unit)

                                // Falls back to "A" for the color key when no initial could be
                                // taken.
                                val color = ProdUtils.color.getColor(initials ?: "A")
                                view.setAdUiTest(color)
                                newAdView = unit.wrapView(context, view, manager)
                            } ?: return
                        } else return
                    } else {
                        Timber.d((holder.binding.root as? ViewGroup)?.childCount!!.toString())
                    }

                    // Replaces the root's current first child so the ad view takes the place of
                    // the row content.
                    if ((holder.binding.root as? ViewGroup)?.childCount!! > 0)
                        (holder.binding.root as? ViewGroup)?.removeViewAt(0)

                    // A View can have only one parent and addView throws if it already has one, so
                    // a cached view still attached to an earlier holder is detached first.
                    if (newAdView?.parent != null) {
                        (newAdView?.parent as ViewGroup).removeView(newAdView)
                    }
                    (holder.binding.root as? ViewGroup)?.addView(newAdView)
                }
            }
            AdUnit.Type.ADP -> {
                // A holder last bound to an AdMob unit shows the ad view in place of the row
                // content, so the row content is put back first.
                val root = holder.binding.root as? ViewGroup
                val content = holder.rowContent
                if (root != null && content != null && content.parent == null) {
                    root.removeAllViews()
                    root.addView(content)
                }
                // The type is checked again when the click happens, because adUnit may have been
                // reassigned after this listener was set.
                holder.binding.root.setOnClickListener {
                    if(adUnit?.type != AdUnit.Type.ADMOB) {
                        Utils.trackEvent(
                                Event("email_native_ad_icon_click", EventType.Click, EventImportance.Info, EventActivityLevel.Active, placement)
                        )
                        adUnit?.performClick(holder.binding.root.context)
                    }
                }
                holder.binding.sponCta.setOnClickListener {
                    if(adUnit?.type != AdUnit.Type.ADMOB) {
                        Utils.trackEvent(
                                Event("email_native_ad_icon_click", EventType.Click, EventImportance.Info, EventActivityLevel.Active, placement)
                        )
                        adUnit?.performClick(holder.binding.root.context)
                    }
                }
                // Called on every ADP bind, so a row that is re-bound records another impression.
                unit.recordImpression()

                val initials = getInitials(unit)

                // The same initial drives both the background color and the round avatar, so one
                // advertiser gets one color.
                val color = ProdUtils.color.getColor(initials)
                holder.binding.root.setAdUiTest(color)

                val colorDrawable = ProdUtils.roundBuilder.build(initials, color)
                holder.binding.sponIv.setImageDrawable(colorDrawable)
                holder.binding.sponSender.text = unit.headline ?: ""
                holder.binding.sponSubject.text = unit.subject ?: ""
                // The hotspot text is parsed as HTML in legacy mode; null becomes an empty span.
                holder.binding.sponHotspot.text = HtmlCompat.fromHtml(unit.hotspot ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                holder.binding.sponCta.text = unit.callToAction
            }
            else -> {}
        }
    }

    /**
     * Picks the advertiser, else the headline, else "A", and returns its first character
     * upper-cased in the default locale; for example, a blank advertiser and the headline "news"
     * give "N".
     */
    private fun getInitials(unit: AdUnit) = (if (!unit
                            .advertiser.isNullOrBlank()) {
        unit.advertiser
    } else if (!unit.headline.isNullOrBlank()) {
        unit.headline
    } else "A")?.substring(0, 1)?.toUpperCase(Locale.getDefault())

    private fun View.setAdUiTest(color: Int) {}

    class AdUnitHolder : EpoxyHolder() {
        lateinit var binding: ItemMessageSponsoredCtaBinding
        /**
         * The root's first child at view-binding time, or null if the root had no children.
         */
        var rowContent: View? = null

        override fun bindView(itemView: View) {
            binding = ItemMessageSponsoredCtaBinding.bind(itemView)
            rowContent = (itemView as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0)
        }
    }
}
