/*
 * Adapts a Google native ad to the app's AdUnit model and renders it. The constructor copies the
 * ad's assets into inherited fields. wrapView fills a caller-supplied layout from those fields and
 * wraps it in a NativeAdView so the SDK can link its asset views to the ad. It returns the result
 * inside an AdUnitAdView that keeps this unit and its AdManager. onDestroy releases the NativeAd.
 */
package com.veldaren.rocketl.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.utils.ProdUtils
import java.util.Locale
import timber.log.Timber

class AdMobAdUnit(
    private val nativeAd: NativeAd,
    private val adMobImpressionUrl: String?,
    adManager: AdManager
) : AdUnit(adManager) {

    init {
        headline = nativeAd.headline
        advertiser = nativeAd.advertiser
        // subject and hotspot reuse the headline and body, because the native ad has no separate
        // assets for them.
        subject = nativeAd.headline
        body = nativeAd.body
        hotspot = nativeAd.body
        callToAction = nativeAd.callToAction
        // Kotlin string concatenation turns a null advertiser into "adbmob-native-null", so every
        // ad without an advertiser shares that id and its impression counter.
        adId = "adbmob-native-" + nativeAd.advertiser
        // Only the first image is used; an ad with no images leaves imageUrl null, and wrapView
        // then falls back as shown below.
        imageUrl = nativeAd.images.firstOrNull()?.uri?.toString()
        advertiserIconUrl = nativeAd.icon?.uri?.toString()
        store = nativeAd.store
        mediaContent = nativeAd.mediaContent
    }


    override val type: Type = Type.ADMOB

    override fun recordImpression() {}

    override fun performClick(context: Context) {}

    override fun onDestroy() {
        // Releases the NativeAd; the view returned by wrapView should not be shown after this.
        nativeAd.destroy()
    }

    override fun wrapView(context: Context, view: View, adManager: AdManager): View {
        val nativeAdView = NativeAdView(context)

        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException when the layout is reused.
        if (view.parent != null) {
            (view.parent as? ViewGroup)?.removeView(view)
        }
        nativeAdView.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Tag and id lookups return null when the layout lacks that view, and every later use is
        // null-safe, so one method serves several layouts.
        val headlineView = view.findViewWithTag<TextView?>("headlineView")
        val bodyView = view.findViewWithTag<TextView?>("bodyView")
        val adChoicesContainer = view.findViewWithTag<FrameLayout?>("adChoicesContainer")
        val advertiserView = view.findViewWithTag<TextView?>("advertiserView")
        val callToActionView = view.findViewWithTag<Button?>("callToActionView")
        val priceView = view.findViewWithTag<TextView?>("priceView")
        val storeView = view.findViewWithTag<TextView?>("storeView")
        val imageViewSpon = view.findViewById<ImageView?>(com.zaldario.email.R.id.spon_iv)
        val iconView = view.findViewById<ImageView?>(com.zaldario.email.R.id.iconView)
        val imageView = view.findViewById<ImageView?>(com.zaldario.email.R.id.imageView)
        val mediaView = view.findViewById<MediaView?>(com.zaldario.email.R.id.mediaView)
        // The AdChoices view is created only when the layout has a container for it; otherwise
        // nativeAdView.adChoicesView is set to null.
        val adChoicesView = if (adChoicesContainer != null) {
            AdChoicesView(context).apply {
                adChoicesContainer.addView(
                    this,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            }
        } else null


        // Picks the letter for the generated badge: the upper-cased first character of advertiser,
        // else of headline, else "A". For example, advertiser "blue shop" gives "B".
        var text = if (!advertiser.isNullOrBlank()) {
            advertiser?.substring(0, 1)?.uppercase(Locale.getDefault())
        } else {
            if (headline.isNullOrBlank()) {
                "A"
            } else {
                headline?.substring(0, 1)?.uppercase(Locale.getDefault())
            }
        }

        val colorGenerator = ProdUtils.color
        val drawableBuilder = ProdUtils.roundBuilder
        // The badge colour is derived from that letter, and the letter and colour together are
        // passed to ProdUtils.roundBuilder to build the drawable.
        var color = colorGenerator.getColor(text)

        val drawable = drawableBuilder.build(text, color)
        imageViewSpon?.setImageDrawable(drawable)

        // Populate ad view.
        if (headline != null) {
            var title: String? = headline
            // Removes the "Test Ad : " prefix that test ads carry, so "Test Ad : Sale" displays as
            // "Sale".
            title = title?.replace("Test Ad : ", "")
            headlineView?.visibility = View.VISIBLE
            headlineView?.text = title
            Timber.d("headline = $title")
        } else {
            headlineView?.visibility = View.GONE
        }
        // advertiserView first shows subject. A non-null advertiser then overwrites it, so
        // advertiser wins. The view is hidden only when subject is null and advertiser adds
        // nothing.
        if (subject != null) {
            Timber.d("has Subject = $subject")
            advertiserView?.text = subject
            advertiserView?.visibility = View.VISIBLE
        } else {
            advertiserView?.visibility = View.GONE
        }
        if (advertiser != null) {
            Timber.d("has Advertiser = $advertiser")
            advertiserView?.text = advertiser
            advertiserView?.visibility = View.VISIBLE
        }

        // Each optional asset follows the same rule: its view is visible with the text when the
        // field is non-null and gone otherwise.
        val hasBody = body != null
        bodyView?.visibility = if (hasBody) View.VISIBLE else View.GONE
        if (hasBody) {
            bodyView?.text = body
        }

        val hasPrice = price != null
        priceView?.visibility = if (hasPrice) View.VISIBLE else View.GONE
        if (hasPrice) {
            priceView?.text = price
        }

        val hasStore = store != null
        storeView?.visibility = if (hasStore) View.VISIBLE else View.GONE
        if (hasStore) {
            storeView?.text = store
        }

        val hasAction = callToAction != null
        callToActionView?.visibility = if (hasAction) View.VISIBLE else View.GONE
        if (hasAction) {
            callToActionView?.text = callToAction
        }

        var videoMediaContent: MediaContent? = mediaContent

        // Video or media content takes priority: when both the content and a MediaView exist, the
        // static image path below is skipped and imageView's visibility is left unchanged.
        val hasMediaView = if (videoMediaContent != null && mediaView != null) {

            mediaView.mediaContent = videoMediaContent

            true
        } else {
            false
        }

        if (!hasMediaView) {
            // imageView is shown only when there is an image URL; it is drawn centre-cropped with
            // 30 px rounded corners.
            val hasImage = imageUrl != null
            imageView?.visibility = if (hasImage) View.VISIBLE else View.GONE
            if (hasImage) {
                if (imageView != null) {
                   validContextForGlide(context)?.let {
                       Glide.with(it)
                           .load(imageUrl).apply(
                               RequestOptions().transform(
                                   CenterCrop(),
                                   RoundedCorners(30),
                               )
                           ).into(imageView)
                   }
                }
            }
        }

        // The icon source is chosen in order: advertiserIconUrl, then imageUrl, then the bundled
        // ic_gift_box. All are loaded with 100 px corners except the gift box, which is loaded
        // untransformed. The icon is made visible only when the context is valid for Glide.
        if (advertiserIconUrl != null) {
            if (iconView != null) {
                validContextForGlide(context)?.let {
                    Glide.with(it)
                        .load(advertiserIconUrl).apply(
                            RequestOptions().transform(
                                CenterCrop(),
                                RoundedCorners(100),
                            )
                        ).into(iconView)
                    iconView.visibility = View.VISIBLE
                }
            }
        } else if (iconView != null) {
            val image = imageUrl
            if (image != null) {
                 validContextForGlide(context)?.let{
                     Glide.with(it).load(image).apply(
                         RequestOptions().transform(
                             CenterCrop(),
                             RoundedCorners(100),
                         )
                     ).into(iconView)
                     iconView.visibility = View.VISIBLE
                 }
            } else {
                validContextForGlide(context)?.let {
                    Glide.with(it).load(R.drawable.ic_gift_box)
                        .into(iconView)
                    iconView.visibility = View.VISIBLE
                }
            }
        }

        // The asset views are registered with the NativeAdView before setNativeAd binds the ad to
        // them; unset views are passed as null.
        nativeAdView.bodyView = bodyView
        nativeAdView.adChoicesView = adChoicesView
        nativeAdView.advertiserView = advertiserView
        nativeAdView.callToActionView = callToActionView
        nativeAdView.headlineView = headlineView
        // The sponsored CTA layout, recognised by its root tag, registers the generated letter
        // badge as the icon instead of iconView.
        nativeAdView.iconView = if (view.tag != "layout/item_message_sponsored_cta") iconView else imageViewSpon
        nativeAdView.imageView = imageView
        nativeAdView.priceView = priceView
        nativeAdView.storeView = storeView
        nativeAdView.mediaView = mediaView
        nativeAdView.setNativeAd(nativeAd)

        // With more than one child, the child at index 1 is hidden.
        if (nativeAdView.childCount > 1) {
            val bg = nativeAdView.getChildAt(1)
            bg?.visibility = View.GONE
        }

        // The outer AdUnitAdView carries this unit and its manager, so code handling the returned
        // view can reach both.
        val adUnitAdView = AdUnitAdView(context)
        adUnitAdView.adUnit = this
        adUnitAdView.adManager = adManager
        adUnitAdView.addView(
            nativeAdView,
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return adUnitAdView
    }

    /**
     * Returns null for a null context or for an Activity that is destroyed or finishing, because
     * Glide.with rejects a destroyed Activity; callers then skip the load.
     */
    private fun validContextForGlide(context: Context?): Context? {
        return when {
            context == null -> null
            context is Activity -> when {
                context.isDestroyed -> null
                context.isFinishing -> null
                else -> context
            }

            else -> context
        }
    }
}
