/*
 * Shows a mixed feed in a RecyclerView. Each FeedItem's runtime type picks a view type in
 * getItemViewType, onCreateViewHolder builds the matching holder, and onBindViewHolder casts the
 * item back and passes it to a bind routine. Featured content is filled from its fields with a
 * Glide image load and reported as shown once per content id. Mediated ads are fetched on every
 * bind, native ADP ads are drawn from a shared queue that AdpAdManager refills in pages, and
 * buzz-word rows report impressions and clicks back here through hotspotEventListener. Clicks open
 * BrowserActivity after being recorded with Utils.trackEvent and Firebase Analytics, and the owner
 * calls onDestroy to release both ad managers.
 */
package com.veldaren.rocketl.views.adfeed.adapters

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.storage.FirebaseStorage
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.AdManager
import com.veldaren.rocketl.ads.AdMediationManager
import com.veldaren.rocketl.ads.AdUnit
import com.veldaren.rocketl.ads.AdpAdManager
import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.ads.FeaturedContent
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.browser.BrowserActivity
import com.veldaren.rocketl.databinding.LayoutFeaturedContentViewSmsBinding
import com.veldaren.rocketl.experiments.ExperimentManager
import com.veldaren.rocketl.extensions.getDp
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.LauncherUtils
import com.veldaren.rocketl.util.Utils
import com.veldaren.rocketl.views.adfeed.feeds.FeedAdAdp
import com.veldaren.rocketl.views.adfeed.feeds.FeedAdMediated
import com.veldaren.rocketl.views.adfeed.feeds.FeedApps
import com.veldaren.rocketl.views.adfeed.feeds.FeedBuzz
import com.veldaren.rocketl.views.adfeed.fragments.AdFeedFragment
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem
import com.veldaren.rocketl.views.hotspot.HotSpotEventListener
import com.veldaren.rocketl.views.hotspot.HotSpotViewHolder
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import timber.log.Timber

/**
 * The primary constructor leaves feedFragment null and the featured-image animation on. The
 * secondary constructors set those values after init has run. feedItems is only read by position
 * here, so whoever owns the list must issue notify calls after changing it.
 */
open class FeedAdapter(
    val context: Context,
    private val feedItems: List<FeedItem>,
    val eventLocation: Placement,
    private val onFeaturedContentListener: OnFeaturedContentListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids link getItemViewType to onCreateViewHolder. A value returned by the first must
     * have a branch in the second.
     */
    private object ItemViewType {
        const val FEED_AD = 1
        const val FEED_APPS = 2
        const val FEED_BUZZ = 3
        const val FEATURED = 6

        const val SMS_NATIVE_AD_ADP = 15

        const val UNKNOWN = -1
    }


    /**
     * Holds the FeedAppsAdapter of the apps row bound most recently. notifyItemChangedSafe pushes
     * new apps into it instead of rebinding that row, and with several apps rows only the last one
     * bound is kept.
     */
    private var feedAppsAdapter: FeedAppsAdapter? = null
    /**
     * Only the secondary constructors assign this.
     */
    private var feedFragment: AdFeedFragment? = null
    /**
     * bindFeatured reads this to decide whether the featured image gets the slide-in animation.
     */
    private var enableFeatureContentAnimation: Boolean = true
    /**
     * Every use of the context goes through this reference. The calls that use !! (init,
     * onCreateViewHolder, bindMediatedAd) need the context to still be reachable; the others skip
     * their work when it has been cleared.
     */
    private val mContext: WeakReference<Context>
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds the content ids already passed to onFeaturedContentShown. Rebinding or scrolling back
     * to an item does not report it again for the life of this adapter.
     */
    private val impressionsSet = HashSet<String>()
    /**
     * Each bindMediatedAd call asks this manager for a new ad, so a mediated row is filled again
     * every time it is bound.
     */
    val adMediationManager: AdMediationManager
    private val experimentManager: ExperimentManager
    private val settingsItemPresenter: SettingsItemPresenter
    private val adpAdManager: AdpAdManager
    /**
     * A FIFO queue of prefetched native ADP ads. takeAdpAd polls from its head and requests a new
     * page only when it is empty.
     */
    val adpAdCache: ArrayDeque<AdUnit> = ArrayDeque()

    /**
     * Sent as the style argument of buzz-word impressions and as designtype on buzz click URLs.
     * init sets it from getStyle, so it is "big_text".
     */
    private var hotspotTestStyle = ""


    //region web buzz

    private fun getBuzzWordEventLocation(): String {
        // For example, a placement whose location is "home" gives "tag_view_home".
        return String.format(Locale.US, "tag_view_%s", eventLocation.location)
    }
    //endregion


    constructor(
        context: Context,
        feedFragment: AdFeedFragment,
        feedItems: List<FeedItem>,
        eventLocation: Placement,
        onFeaturedContentListener: OnFeaturedContentListener?,
        enableFeatureContentAnimation: Boolean
    ) : this(
        context,
        feedItems,
        eventLocation,
        onFeaturedContentListener
    ) {
        // This body runs after the primary constructor and init, so these values replace the
        // defaults set there.
        this.feedFragment = feedFragment
        this.enableFeatureContentAnimation = enableFeatureContentAnimation
    }

    constructor(
        context: Context,
        feedFragment: AdFeedFragment,
        feedItems: List<FeedItem>,
        eventLocation: Placement,
        onFeaturedContentListener: OnFeaturedContentListener?
    ) : this(
        context,
        feedItems,
        eventLocation,
        onFeaturedContentListener
    ) {
        // Same as the constructor above, but the featured-image animation keeps its default of
        // true.
        this.feedFragment = feedFragment
    }

    /**
     * Both ad managers are built on the application context of the passed context. This block runs
     * before the body of either secondary constructor.
     */
    init {
        mContext = WeakReference(context)
        adMediationManager =
            AdMediationManager(mContext.get()!!.applicationContext as Application, eventLocation, mContext.get())
        experimentManager = LauncherAppState.getInstance().experimentManager
        settingsItemPresenter =
            SettingsItemPresenter.getInstance(context)

        adpAdManager = AdpAdManager(mContext.get()!!.applicationContext as Application, eventLocation)

        hotspotTestStyle = getStyle()
    }

    /**
     * Releases the mediated and ADP ad managers. Nothing in the adapter calls this itself, so the
     * owning screen has to call it when it is destroyed.
     */
    fun onDestroy() {
        adMediationManager.destroy()
        adpAdManager.destroy()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Uses !!, so it throws if the weak context has already been cleared when a row is
        // created.
        val context = mContext.get()!!
        val inflater = LayoutInflater.from(context)

        lateinit var vh: RecyclerView.ViewHolder
        when (viewType) {
            ItemViewType.FEED_APPS -> {
                val v = inflater.inflate(R.layout.item_feed_apps_material, parent, false)
                vh = AppsHolder(v)
            }
            ItemViewType.FEED_AD -> {
                val v = inflater.inflate(R.layout.item_feed_ad, parent, false)
                vh = MediatedAdHolder(v)
            }
            ItemViewType.FEATURED -> {
                val v = inflater
                    .inflate(R.layout.layout_featured_content_view, parent, false)
                vh = FeaturedHolder(v)
            }
            ItemViewType.SMS_NATIVE_AD_ADP -> {
                // The SMS native-ad row uses a view binding. Its holder applies the color scheme
                // and image in its own init.
                val v = LayoutFeaturedContentViewSmsBinding.inflate(inflater, parent, false)
                vh =
                    SMSNativeADPAdHolder(v)
            }
            ItemViewType.FEED_BUZZ -> {
                // The experiment config is read each time a buzz holder is created, so holders
                // created after the config changes get the new values.
                val testConfig = LauncherAppState.getInstance().experimentManager.getKWBUITestConfig()
                vh = HotSpotViewHolder.from(parent, hotspotEventListener, testConfig)
                vh.setIsRecyclable(true)
            }
        }

        return vh
    }

    /**
     * One listener serves every buzz holder. When openSerp is true the results page opens; when it
     * is false an impression is sent for that ad.
     */
    private val hotspotEventListener: HotSpotEventListener = HotSpotEventListener { ad, _, openSerp ->
        when (openSerp) {
            true -> openResultsPageView(ad)
            false -> handleBuzzWordImpression(ad)
        }
    }

    /**
     * Dispatches on the holder's class and then casts the item. The hard casts for apps and
     * mediated ads hold because getItemViewType chose the holder from the same item's type. A buzz
     * holder gets null for a non-buzz item, and a featured holder is left untouched unless the
     * item is FeaturedContent.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val feedItem = feedItems[position]

        if (vh is HotSpotViewHolder) {
            val buzzWords = (feedItem as? FeedBuzz)?.buzzWords

            vh.bind(buzzWords)

        } else if (vh is AppsHolder) {
            val apps = feedItem as FeedApps
            bindApps(vh, apps)
        } else if (vh is MediatedAdHolder) {
            val ad = feedItem as FeedAdMediated
            bindMediatedAd(vh, ad)
        } else if (vh is FeaturedHolder) {
            if (feedItem is FeaturedContent) {
                bindFeatured(vh, feedItem)
            }
        } else if (vh is SMSNativeADPAdHolder) {
            // The ADP holder ignores the feed item at this position and takes the next ad from the
            // shared queue instead.
            vh.bindAd()
        }

    }

    override fun getItemViewType(position: Int): Int {
        // A position outside the list gives null, which falls through to UNKNOWN instead of
        // throwing.
        val feedItem = feedItems.getOrNull(position)

        val viewType: Int

        if (feedItem is FeedBuzz) {
            viewType = ItemViewType.FEED_BUZZ
        } else if (feedItem is FeedApps) {
            viewType = ItemViewType.FEED_APPS
        } else if (feedItem is FeedAdMediated) {
            viewType = ItemViewType.FEED_AD
        } else if (feedItem is FeedAdAdp) {
            viewType = ItemViewType.SMS_NATIVE_AD_ADP
        } else if (feedItem is FeaturedContent) {
            viewType = ItemViewType.FEATURED
        } else {
            viewType = ItemViewType.UNKNOWN
        }

        return viewType

    }

    override fun getItemCount(): Int = feedItems.size

    /**
     * Only sets the refresh flag and issues no notify, so the row changes only when it is next
     * bound. An out-of-range position or a non-buzz item is ignored.
     */
    fun onRefreshingBuzz(position: Int) {
        if (feedItems.size > position) {
            val feedItem = feedItems[position]
            val buzz = feedItem as? FeedBuzz
            buzz?.refresh = true

        }
    }

    private fun bindApps(vh: AppsHolder, apps: FeedApps) {
        // The cast depends on AppsHolder's init having installed a FeedAppsAdapter, which happens
        // only if the context was alive when the holder was created.
        val appsAdapter = vh.mAppRecycler.adapter as FeedAppsAdapter
        this.feedAppsAdapter = appsAdapter
        appsAdapter.setFeedApps(apps.apps)


    }

    private fun bindFeatured(holder: FeaturedHolder, featuredContent: FeaturedContent?) {
        // onBindViewHolder never passes null, but a null item here hides the image and binds
        // nothing else.
        if (featuredContent == null) {
            holder.imageView.visibility = View.GONE
            return
        }

        // Restarts the loading shimmer only when it is not already running, for example on a
        // recycled holder whose previous image load hid it.
        if (LauncherUtils.isEmailLauncher() && !holder.imageViewContainer.isShimmerStarted) {
            holder.imageViewContainer.setShimmer(
                Shimmer.AlphaHighlightBuilder()
                    .setBaseAlpha(0.15f)
                    .setHighlightAlpha(1f)
                    .build()
            )
            holder.imageViewContainer.startShimmer()
        }

        // Reports each content id once; see impressionsSet.
        if (!impressionsSet.contains(featuredContent.contentId)) {
            onFeaturedContentListener?.onFeaturedContentShown(featuredContent)
            impressionsSet.add(featuredContent.contentId)
        }



        // Setting "" for a missing title, and likewise for the description and display URL below,
        // clears text left over from the previous item on a recycled holder.
        if (!featuredContent.title.isNullOrEmpty()) {
            holder.titleTextView.text = featuredContent.title
        } else {
            holder.titleTextView.text = ""
        }

        if (!featuredContent.description.isNullOrEmpty()) {
            holder.descTextView.text = featuredContent.description
        } else {
            holder.descTextView.text = ""
        }

        if (!featuredContent.imageUrl.isNullOrEmpty()) {
            holder.imageView.visibility = View.VISIBLE
            try {
                mContext.get()?.let {
                    // PREFER_RGB_565 asks Glide for 2 bytes per pixel instead of 4 for ARGB_8888.
                    // The greyish placeholder shows until the load finishes.
                    Glide.with(it)
                        .load(featuredContent.imageUrl)
                        .apply(
                            RequestOptions()
                                .transforms(CenterInside())
                                .placeholder(R.color.greyish)
                                .format(DecodeFormat.PREFER_RGB_565)
                        )
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed load also stops the shimmer, so the row does not keep
                                // pulsing over the placeholder.
                                holder.imageViewContainer.hideShimmer()
                                // Returning false lets Glide carry on with its default failure
                                // handling for the target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // the image is shown, the loading shimmer is no longer needed
                                holder.imageViewContainer.hideShimmer()
                                // Returning false lets Glide put the drawable into imageView
                                // itself.
                                return false
                            }
                        })
                        .into(holder.imageView)
                }
            } catch (e: Exception) {
                // Any exception thrown while starting the load is printed, and the rest of the row
                // is still bound.
                e.printStackTrace()
            }

        } else {
            // Cancels any pending or finished load on a recycled holder, so an earlier item's
            // image cannot appear in a row that has none.
            Glide.with(holder.imageView).clear(holder.imageView)
            holder.imageView.visibility = View.GONE
        }

        val dateStr = featuredContent.date

        try {
            // A string that does not match the yyyy-MM-dd'T'hh:mm:ss pattern throws
            // ParseException, which leaves the date text empty. The date view itself is hidden in
            // FeaturedHolder's init.
            val date = DATE_PARSE_FORMAT.parse(dateStr)

            holder.dateTextView.text = SIMPLE_DATE_FORMAT.format(date)
        } catch (ex: ParseException) {
            holder.dateTextView.text = ""
        }


        if (!featuredContent.displayUrl.isNullOrEmpty()) {
            holder.urlTextView.text = featuredContent.displayUrl
        } else {
            holder.urlTextView.text = ""
        }

        // Featured content never shows the ad label that the shared layout provides.
        holder.adOverlay.visibility = View.GONE

        // The listener is replaced on every bind, so a recycled holder always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener { handleFeaturedContentClick(featuredContent) }

        //animate the image only when enableFeatureContentAnimation is set (true by default)
        if (enableFeatureContentAnimation) {
            val animation = AnimationUtils.loadAnimation(mContext.get(), R.anim.item_animation_from_right)
            holder.imageView.animation = animation
        }

    }

    /**
     * Inflates a fresh ad view on every bind and tags the container with a new token object. The
     * callback compares that token by identity, so an ad that arrives after the holder was rebound
     * is dropped instead of landing in the wrong row.
     */
    private fun bindMediatedAd(holder: MediatedAdHolder, ad: FeedAdMediated) {
        val inflater = LayoutInflater.from(mContext.get()!!)
        // Inflating with a null parent means the layout params on the root of the layout are not
        // applied.
        val view = inflater.inflate(R.layout.item_mobile_ad_feed, null, false)
        val bindToken = Any()
        holder.container.tag = bindToken

        adMediationManager.getAd(object : AdManager.AdCallback {
            override fun onAdFetched(ad: AdUnit) {
                if (holder.container.tag !== bindToken) return
                mContext.get()?.let {
                    // The ad unit wraps the inflated view and returns the view that actually goes
                    // into the container.
                    val wrapped = ad.wrapView(it, view, adMediationManager)
                    wrapped.startAnimation(
                        AnimationUtils.loadAnimation(
                            mContext.get(),
                            R.anim.fadein
                        )
                    )
                    wrapped.visibility = View.VISIBLE
                    // Removes the previous ad first, so the container holds only the newest one.
                    holder.container.removeAllViews()
                    holder.container.addView(wrapped)
                }
            }

            override fun onAdError(t: Throwable) {
                // On error the error is only logged, and the container keeps whatever it held
                // before.
                Timber.e(t)
            }
        })
    }

    /**
     * Always returns the fixed style "big_text".
     */
    fun getStyle(): String {
        return "big_text"
    }


    /**
     * Picks one impression call. New display mode always uses the secondary impression. Otherwise
     * an ad with showCategory true that is not opened uses the category impression, an opened ad
     * uses the category-keyword impression, and everything else uses the plain one. For example,
     * an opened ad with showCategory true fails the second test because of !isOpened and lands in
     * the third branch.
     */
    private fun handleBuzzWordImpression(ad: BuzzWordAd) {
        if (buzzType == "new_buzz_words_display") {
            ad.callSecondaryImpression(
                eventLocation.location,
                getBuzzWordEventLocation(),
                hotspotTestStyle
            )
        } else if (ad.showCategory && !ad.isOpened) {
            Timber.d("JORDANTEST HANDLEBUZZ0")
            ad.callCategoryImpression(
                eventLocation.location,
                getBuzzWordEventLocation(),
                hotspotTestStyle
            )
        } else if (ad.isOpened) {
            Timber.d("JORDANTEST HANDLEBUZZ1")
            ad.callCategoryKeywordImpression(
                eventLocation.location,
                getBuzzWordEventLocation(),
                hotspotTestStyle
            )
        } else {
            Timber.d("JORDANTEST HANDLEBUZZ2")
            ad.callImpression(
                eventLocation.location,
                getBuzzWordEventLocation(),
                hotspotTestStyle
            )
        }
    }

    /**
     * Records the click with Utils.trackEvent and Firebase Analytics, opens the click URL in
     * BrowserActivity, and then notifies the listener. With a null item, contentId.toString()
     * sends the text "null" as content_id.
     */
    private fun handleFeaturedContentClick(featuredContent: FeaturedContent?) {
        Timber.d("handleFeatureContentClick")
        var event = Event(
            "featured_content_clicked",
            EventType.Click,
            EventImportance.Info,
            EventActivityLevel.Active,
            null
        )
        var params = event.params
        params["content_id"] = featuredContent?.contentId.toString()
        Utils.trackEvent(event)

        mContext.get()?.let {
            FirebaseAnalytics.getInstance(it).logEvent("featured_content_clicked", null)
        }
        try {
            // Built from Placement's toString, while the buzz-word paths use its location field.
            val location = String.format(Locale.US, "%s_item_click", eventLocation.toString())

            // Each read of browserActivity builds a new explicit Intent for BrowserActivity.
            val browserIntent = browserActivity
            browserIntent.action = "com.zaldario.email.action.BROWSER"
            browserIntent.data = Uri.parse(featuredContent?.clickUrl)
            browserIntent.putExtra("location", location)
            browserIntent.putExtra("source", eventLocation)
            mContext.get()?.startActivity(browserIntent)
        } catch (ex: Exception) {
            // Any exception thrown while building or starting the intent is printed, and the
            // listener below is still notified.
            ex.printStackTrace()
        }

        onFeaturedContentListener?.onFeaturedContentClick()
    }

    /**
     * Built on the current weak context on each access.
     */
    private val browserActivity: Intent
        get() = Intent(mContext.get(), BrowserActivity::class.java)

    /**
     * onFeaturedContentShown fires once per content id when the item is first bound.
     * onFeaturedContentClick fires after the browser has been started.
     */
    interface OnFeaturedContentListener {
        fun onFeaturedContentClick()
        fun onFeaturedContentShown(featuredContent: FeaturedContent)
    }

    /**
     * Chooses the buzz-word click URL. The default is clickUrl, new display mode uses
     * secondaryClickUrl, and an opened ad uses tagToKeywordClickUrl, which overrides both. A null
     * or empty result means nothing is tracked or opened.
     */
    @SuppressLint("CheckResult")
    private fun openResultsPageView(ad: BuzzWordAd) {
        var clickUrl: String? = ad.clickUrl
        if (buzzType == "new_buzz_words_display") {
            clickUrl = ad.secondaryClickUrl
        }
        if (ad.isOpened) {
            clickUrl = ad.tagToKeywordClickUrl
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            val bundle = Bundle()
            bundle.putString("clickUrl", clickUrl)
            mContext.get()?.let {
                FirebaseAnalytics.getInstance(it).logEvent("buzzword_ad_click", bundle)
            }

            val currentTime = Date().time
            // Uses !!, so the stored period start has to be present.
            val yahooAdDayPeriod = settingsItemPresenter.yahooAdDayPeriod!!
            // True when the stored period timestamp is no more than 7 days old. An older period
            // restarts the window from now, with the click counter back at 0.
            var useDefaultValue = currentTime - TimeUnit.DAYS.toMillis(7) <= yahooAdDayPeriod
            if (!useDefaultValue) {
                settingsItemPresenter.yahooAdClicks = 0
                settingsItemPresenter.yahooAdDayPeriod = currentTime
                useDefaultValue = true
            }
            // Counts this click in the current window, after any reset above.
            settingsItemPresenter.yahooAdClicks = settingsItemPresenter.yahooAdClicks + 1

            // useDefaultValue is always true by this point, so in effect this tests only the
            // count. For example, starting at 0, the fifth click in a window logs the second event
            // and resets both the count and the window start to now. A click made more than 7 days
            // after the window start first resets the count to 0, then counts itself as 1.
            if (useDefaultValue && settingsItemPresenter.yahooAdClicks >= 5) {
                settingsItemPresenter.yahooAdClicks = 0
                settingsItemPresenter.yahooAdDayPeriod = currentTime

                mContext.get()?.let {
                    FirebaseAnalytics.getInstance(it).logEvent("yahoo_ad_click", bundle)
                }
            }

            val buzzEventLocation = getBuzzWordEventLocation()
            val params = HashMap<String, String>()
            params["event_location"] = buzzEventLocation

            Utils.trackEvent(
                Event(
                    "buzz_word_click",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    eventLocation.location,
                    params
                )
            )

            // Appends the tracking values as encoded query parameters. For example, location
            // "home" adds eventsource=home, eventlocation=tag_view_home and designtype=big_text.
            val cUri = Uri.parse(clickUrl).buildUpon()
                .appendQueryParameter("eventsource", eventLocation.location)
                .appendQueryParameter("eventlocation", buzzEventLocation)
                .appendQueryParameter("designtype", hotspotTestStyle)
                .build()
            Timber.d("buzzword click -> $cUri")
            // The Intent is built on the application object but started from the held context. If
            // that context has been cleared, the browser does not open even though the click was
            // already tracked.
            val browserIntent = Intent(LauncherApp.application, BrowserActivity::class.java)
            browserIntent.action = "com.zaldario.email.action.BROWSER"
            browserIntent.data = cUri
            browserIntent.putExtra("location", buzzEventLocation)
            browserIntent.putExtra("source", eventLocation)
            mContext.get()?.startActivity(browserIntent)
        }
    }

    /**
     * Holds the frame that bindMediatedAd fills with a wrapped ad view.
     */
    private class MediatedAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: FrameLayout = itemView.findViewById(R.id.frameLayout_ad_view_container)
        init {
            // Gives each container its own random id instead of the shared id from the layout.
            container.id = Random.nextInt()
        }
    }

    /**
     * Inner, so it can read mContext when it sets up the horizontal app list.
     */
    private inner class AppsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mAppRecycler: RecyclerView = itemView.findViewById(R.id.apps_rv)
        private val appViewsTitle: TextView = itemView.findViewById(R.id.item_feed_apps_title)

        init {
            mAppRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                itemView.context,
                RecyclerView.HORIZONTAL,
                false
            )
            // The adapter is installed only if the context is still alive, and bindApps depends on
            // it being there.
            mContext.get()?.let {
                mAppRecycler.adapter = FeedAppsAdapter(it)
            }
        }
    }

    /**
     * At creation the date is hidden, and the image shimmer is started under the email launcher or
     * hidden otherwise.
     */
    class FeaturedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewContainer: ShimmerFrameLayout = itemView.findViewById(R.id.imageViewUrlContainer)
        val imageView: ImageView = itemView.findViewById(R.id.imageViewUrl)
        val titleTextView: TextView = itemView.findViewById(R.id.textViewHeadline)
        val descTextView: TextView = itemView.findViewById(R.id.textViewBody)
        val dateTextView: TextView = itemView.findViewById(R.id.textViewDate)
        val urlTextView: TextView = itemView.findViewById(R.id.textViewDisplayUrl)
        val adOverlay: TextView = itemView.findViewById(R.id.adOverlay)

        init {
            dateTextView.visibility = View.GONE
            if (LauncherUtils.isEmailLauncher()) {
                if (!imageViewContainer.isShimmerStarted) {
                    imageViewContainer.startShimmer()
                }
            } else {
                imageViewContainer.hideShimmer()
            }
        }
    }

    /**
     * Inner, so it can use the adapter's experimentManager, event location and shared ad queue.
     * The experiment overrides are read once, when the holder is constructed.
     */
    inner class SMSNativeADPAdHolder(val binding: LayoutFeaturedContentViewSmsBinding) :
        RecyclerView.ViewHolder(binding.root) {


        private val overridenCTA = experimentManager.feedNativeAdpAdCTA
        private val overridenImage = experimentManager.feedNativeAdpAdImage

        /**
         * Color.parseColor throws on a missing or malformed value; that case falls back to this
         * constant.
         */
        private val baseColor = try {
            Color.parseColor(experimentManager.feedNativeAdpAdColorScheme)
        } catch (e: Exception) {
            null
        } ?: 0xFF6002CE.toInt()

        /**
         * Falls back to this constant the same way when the experiment text color cannot be
         * parsed.
         */
        private val textColor = try {
            Color.parseColor(experimentManager.feedNativeAdpAdTextColor)
        } catch (e: Exception) {
            null
        } ?: 0xFFFFFFFF.toInt()


        init {
            setColorScheme(baseColor, textColor)
            // With an override, the image is loaded through Glide from a Firebase Storage
            // reference with 12dp rounded corners. Otherwise the bundled drawable is used.
            if (overridenImage != null) {
                Glide.with(itemView.context)
                    .load(FirebaseStorage.getInstance().getReferenceFromUrl(overridenImage))
                    .apply(RequestOptions().transform(RoundedCorners(12.getDp())))
                    .into(binding.imageViewUrl)
            } else {
                binding.imageViewUrl.setImageResource(R.drawable.megaphone_yellow)
            }
        }

        /**
         * Clears the text and both click listeners, so handlers from the previous ad on a recycled
         * holder cannot fire for the new one.
         */
        fun resetHolder() {
            binding.textViewHeadline.setText("")
            binding.textViewBody.setText("")

            binding.seeItBtn.text = context.getString(R.string.SEE_IT)
            binding.root.setOnClickListener(null)
            binding.seeItBtn.setOnClickListener(null)
        }

        /**
         * Fades from the content group to the progress bar while an ad is awaited.
         */
        fun hideHolder() {
            //run the animation
            TransitionManager.beginDelayedTransition(binding.rootCard, Fade())

            binding.mainContentGroup.visibility = View.GONE
            binding.progressBar.visibility = View.VISIBLE
        }

        /**
         * Reverses hideHolder, fading from the progress bar back to the content group.
         */
        fun showHolder() {
            //run the animation
            TransitionManager.beginDelayedTransition(binding.rootCard, Fade())

            binding.mainContentGroup.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE

        }

        /**
         * itemView is binding.root, so setting it visible first undoes a GONE left by an earlier
         * fallback on a recycled holder. The holder is then hidden and reset before an ad is
         * taken, and the fallback hides the whole row.
         */
        fun bindAd() {
            itemView.visibility = View.VISIBLE
            //reset the holder
            hideHolder()
            resetHolder()

            takeAdpAd(
                { ad ->
                    BindAdOnAdReceived(this, this@FeedAdapter)(ad)
                    // Applied after BindAdOnAdReceived so that the experiment's CTA text wins over
                    // whatever it set.
                    overridenCTA?.let { binding.seeItBtn.text = it }
                },
                { binding.root.visibility = View.GONE }
            )
        }

        /**
         * Adds the fixed design type and the ad id to the native click event.
         */
        fun getTrackingParams(ad: AdUnit): HashMap<String, String> {
            return HashMap<String, String>().apply {
                put("design_type", "sms_05_20_1")
                put("ad", ad.adId.toString())
            }
        }

        /**
         * Sends the tracking event and the Firebase event before handing the click to the ad unit.
         */
        fun handleNativeClick(ad: AdUnit) {

            Utils.trackEvent(
                Event(
                    "native_clicked",
                    EventType.Click,
                    EventImportance.Info,
                    EventActivityLevel.Active,
                    eventLocation.location,
                    getTrackingParams(ad)
                )
            )

            FirebaseAnalytics.getInstance(itemView.context).logEvent("native_feed_ad_clicked", null)

            ad.performClick(itemView.context)

        }

        /**
         * The main color tints the button, the image container foreground, the overlay background
         * and the progress bar; the text color applies to the button and the overlay.
         */
        fun setColorScheme(@ColorInt mainColor: Int, @ColorInt textColor: Int) {
            val colorStateList = ColorStateList.valueOf(mainColor)
            binding.seeItBtn.backgroundTintList = colorStateList
            binding.imageViewUrlContainer.foregroundTintList = colorStateList
            binding.adOverlay.setBackgroundColor(mainColor)
            binding.progressBar.indeterminateTintList = colorStateList

            binding.seeItBtn.setTextColor(textColor)
            binding.adOverlay.setTextColor(textColor)
        }

    }

    /**
     * An apps row is refreshed through its inner adapter without rebinding the row, and any other
     * row is notified normally. The position has to be within feedItems.
     */
    fun notifyItemChangedSafe(position: Int) {
        val item = feedItems[position]
        if (item is FeedApps) {
            feedAppsAdapter?.update(item.apps)
        } else {
            notifyItemChanged(position)
        }
    }

    /**
     * When the queue has an ad, this completes at once. Otherwise it requests a page of the
     * experiment size if that is positive, or else 2, keeps at most that many, and uses the first;
     * the rest wait for later binds. For example, size 3 with 5 ads returned queues 3, uses one
     * and leaves 2. Two binds while the queue is empty each start their own request.
     */
    private fun takeAdpAd(onAdTaken: (adUnit: AdUnit) -> Unit, onFallback: () -> Unit) {
        if (adpAdCache.isNotEmpty()) {
            onAdTaken(adpAdCache.poll())
        } else {
            // take the ad with callback
            val size = experimentManager.feedNativeAdpAdPageSize.takeIf { it > 0 } ?: 2
            adpAdManager.getAds(size) { ads ->
                if (ads.isNullOrEmpty()) {
                    onFallback()
                } else {
                    adpAdCache.addAll(ads.take(size))
                    onAdTaken(adpAdCache.poll())
                }
            }
        }
    }

    companion object {
        /**
         * These formatters are shared through the companion object by every adapter instance.
         */
        private val DATE_PARSE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        private val SIMPLE_DATE_FORMAT = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        /**
         * Shared by every FeedAdapter instance. Its value decides which impression call and which
         * click URL buzz words use.
         */
        private var buzzType = "old_buzz_words_display"
    }
}
