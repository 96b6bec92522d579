/*
 * Builds and keeps a caller-owned list of feed items (keyword row, apps row, featured content
 * pages, native ad slots and mediated ad units) and reports every in-place change through
 * AdFeedPresenterEvent. Construction runs onAttach, which registers for sponsored apps, starts the
 * feed through configFeed and only then creates the native ad counter, so a page delivered before
 * that point gets no FeedAdAdp. Sponsored apps come back through onSponsoredAppsLoaded, keywords
 * through the loadBuzzWords callback, and featured pages through FeaturedContentManager listeners.
 * Each of these results is merged into the same items list.
 */
package com.veldaren.rocketl.views.adfeed.presenters

import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.ads.AdManager
import com.veldaren.rocketl.ads.AdpAdManager
import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.ads.FeaturedContent
import com.veldaren.rocketl.ads.FeaturedContentManager
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.ads.TrendingKeywordsManager2
import com.veldaren.rocketl.ads.sponsoredapps.SponsoredAppsPresenter
import com.veldaren.rocketl.views.adfeed.feeds.FeedAdAdp
import com.veldaren.rocketl.views.adfeed.feeds.FeedAdMediated
import com.veldaren.rocketl.views.adfeed.feeds.FeedApps
import com.veldaren.rocketl.views.adfeed.feeds.FeedBuzz
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem

/**
 * items is mutated directly and passed back in every notify call, so the adapter and this
 * presenter share one list.
 */
class AdFeedPresenter
    (private val adPlacement: Placement, private val items: MutableList<FeedItem>, private var adFeedPresenterEvent: AdFeedPresenterEvent?, private var topic: String?) : SponsoredAppsPresenter.SponsoredAppsListener {
    private val experimentManager = LauncherAppState.getInstance().experimentManager

    private var fcm: FeaturedContentManager? = FeaturedContentManager()
    private var sap: SponsoredAppsPresenter? = SponsoredAppsPresenter.instance
    private var mAppInfoList: MutableList<AppInfo> = mutableListOf()
    private var mAdManager: AdManager? = null
    // Stays null when the experiment is off, and then pages get no FeedAdAdp.
    private var nativeAdpAdHandler: AdPositionCounter? = null
    private var bannerAdHandler: BannerAdPositionCounter? = null
    private var buzzWordsLoaded = false
    private var featuredContentLoaded = false
    // Set from outside; only the next featured page load reads it, and that load resets it to
    // false.
    var onPanelSlide = false

    init {
        onAttach()
    }

    interface AdFeedPresenterEvent {
        fun notifyAdapterOfChange(position: Int, items: MutableList<FeedItem>)
        fun notifyAdapterOfRangeInserted(positionStart: Int, positionEnd: Int, items: MutableList<FeedItem>)
        fun notifyAdapterOfNewItem(position: Int, items: MutableList<FeedItem>)
        fun notifyItemNoChange()
        fun notifyAdapterOfRemovedItem(position: Int, items: MutableList<FeedItem>)
        fun onFirstBuzzInsert()
    }

    fun onFeaturedContentShown(featuredContent: FeaturedContent) {
        fcm?.callImpression(featuredContent)
    }

    fun onAdFeedViewShown() {
        // do not show sponsored apps in cvhealth feed
        if (topic != "cvhealth") {
            sap?.let { it.fetchApps() }
            sap?.let { it.reportImpressions() }
        }
        
    }

    fun onAdFeedViewHidden() {
        sap?.let { it.disposeApps() }
    }

    private fun configFeed() {
        loadAppInfoList()
        // Placements are compared by location, so only the SEARCH placement gets a mediated unit
        // before featured content starts.
        if (adPlacement.location == Placement.SEARCH.location) {
            addMediatedAdUnit()
        }
        loadFeaturedContent()
    }

    private fun loadAppInfoList() {
        // do not show sponsored apps in cvhealth feed
        if (topic != "cvhealth") {
            sap?.let { it.fetchApps() }
        }
    }

    fun loadBuzzWords(isUpdate: Boolean) {
        TrendingKeywordsManager2.fetchKeywords (adPlacement.location, isUpdate, null) {
            onKeywordsLoaded (it)
        }
    }

    // Always appends at the end of the list.
    private fun addMediatedAdUnit() {
        val feedAdMediated = FeedAdMediated()
        items.add(feedAdMediated)
        adFeedPresenterEvent?.notifyAdapterOfChange(items.size - 1, items)
    }

    // Puts the sponsored apps first, followed by installed apps sorted by the string form of their
    // title.
    fun loadApps() {
        val list = (LauncherApp.application as LauncherApp).appInfoList
        val toMutableList = list.toMutableList()
        toMutableList.sortBy { it.title.toString() }
        // Drops sponsored entries from the installed list so each one appears only in the
        // sponsored block at the head.
        toMutableList.removeAll { it.sponsored }
        toMutableList.addAll(0, mAppInfoList)
        val mIndex = indexOfFeedApps(items)
        if (mIndex > -1) {
            val feedApps = items[mIndex] as FeedApps
            feedApps.apps = toMutableList
            adFeedPresenterEvent?.notifyAdapterOfChange(mIndex, items)
        } else {
            val feedApps = FeedApps(toMutableList)
            // For example, items [FeedBuzz, FeedAdMediated] has size 2, so the apps row goes to
            // index 2, after both.
            val position = when {
                items.size > 1 -> 2
                items.size == 1 -> 1
                else -> 0
            }
            items.add(position, feedApps)
            adFeedPresenterEvent?.notifyAdapterOfNewItem(position, items)
        }
    }

    // Linear scan that returns the first matching index, or -1 if there is none.
    private fun indexOfFeedBuzz(lst: MutableList<FeedItem>): Int {
        val size = lst.size
        for (i in 0 until size) {
            if (lst[i] is FeedBuzz) return i
        }
        return -1
    }

    private fun indexOfFeedApps(lst: MutableList<FeedItem>): Int {
        val size = lst.size
        for (i in 0 until size) {
            if (lst[i] is FeedApps) return i
        }
        return -1
    }

    // The range is fixed when the loop starts and items are removed from the end, so the first two
    // items stay. With 5 items, 3 are removed; with 2 or fewer, nothing is removed.
    fun clearFeaturedContent() {
        for (i in 0 until items.size - 2) {
            val removedIndex = items.size - 1
            items.removeAt(removedIndex)
            adFeedPresenterEvent?.notifyAdapterOfRemovedItem(removedIndex, items)
        }
    }

    fun onLoadMore() {
        fcm?.loadMore(object : PaginationFeedController.OnPaginationListener<FeaturedContent> {
            override fun onMoreLoaded(added: MutableList<FeaturedContent>) {
                if (added.isNotEmpty()) {
                    val size = items.size
                    val addedCopy = added.toMutableList<FeedItem>()
                    // The counter gives a position inside this page for a native ad, and -1 means
                    // no ad is added.
                    val index = nativeAdpAdHandler?.getNextAdPosition(addedCopy.size) ?: -1

                    if (index >= 0) addedCopy.add(index, FeedAdAdp())

                    items.addAll(addedCopy)
                    addMediatedAdUnit()
                    // The +1 covers the mediated unit appended after the page. With 10 items and 4
                    // added plus an ad, addedCopy has 5 and the range is 10 to 16.
                    adFeedPresenterEvent?.notifyAdapterOfRangeInserted(size, size + addedCopy.size + 1, items)
                }
            }
        }, topic)
    }

    fun loadFeaturedContent() {
        fcm?.startFeed(object : PaginationFeedController.OnPaginationListener<FeaturedContent> {
            override fun onMoreLoaded(added: MutableList<FeaturedContent>) {
                try {
                    featuredContentLoaded = true
                    var size = items.size


                    // The copy is used only for counting, so the page is inserted at the number of
                    // non-FeaturedContent items and not at the end. For [FeedBuzz, FeedApps, FC,
                    // FC, FeedAdMediated] the insert index is 3.
                    if (onPanelSlide) {
                        val cItems: MutableList<FeedItem> = mutableListOf()
                        cItems.addAll(items)
                        cItems.removeAll { it is FeaturedContent }
                        onPanelSlide = false
                        size = cItems.size
                    }

                    val addedCopy = added.toMutableList<FeedItem>()

                    // An empty page adds neither an ad nor a mediated unit.
                    if (addedCopy.size == 0) {
                        adFeedPresenterEvent?.notifyItemNoChange()
                        return
                    }

                    val index = nativeAdpAdHandler?.getNextAdPosition(addedCopy.size) ?: -1
                    if (index >= 0) addedCopy.add(index, FeedAdAdp())
                    items.addAll(size, addedCopy)
                    addMediatedAdUnit()
                    adFeedPresenterEvent?.notifyAdapterOfRangeInserted(size, size + addedCopy.size + 1, items)

                } catch (e: Exception) {
                    // Clears the flag on any failure so that the next page is not also placed by
                    // the panel-slide rule.
                    onPanelSlide = false
                }
            }
        }, topic)
    }


    // Replaces the cached sponsored list and does not merge into it, then rebuilds or creates the
    // apps row.
    override fun onSponsoredAppsLoaded(sponsoredApps: List<AppInfo>) {
        mAppInfoList.clear()
        mAppInfoList.addAll(sponsoredApps)
        loadApps()
    }

    private fun onAttach() {
        sap?.let { it.addCompletionListener(this) }
        // Throws if LauncherApp.application is null.
        mAdManager = AdpAdManager(LauncherApp.application!!, Placement.UNIQUE_CONTENT)
        configFeed()
        var nativeAdpCounter: AdPositionCounter? = null
        //      insert native adp start
        if (experimentManager.isFeedNativeAdpAdEnabled) {
            var frequency = experimentManager.feedNativeAdpAdFrequency

            // A frequency of zero or below falls back to 4.
            if (frequency <= 0) {
                frequency = 4
            }

            nativeAdpCounter = AdPositionCounter(frequency)
        }
        nativeAdpAdHandler = nativeAdpCounter
//      insert native adp end

        bannerAdHandler = BannerAdPositionCounter(7)

    }

    fun onDetach() {
        sap?.onDetach()
    }

    // The keyword row is always inserted at the top.
    fun getBuzzFeedPositionToAdd (): Int {
        return 0
    }

    fun onKeywordsLoaded(keywordAds: List<BuzzWordAd>?) {
        val index = indexOfFeedBuzz(items)
        // A non-empty result refreshes the existing row or inserts a new one. onFirstBuzzInsert
        // fires only when no FeedBuzz row was present yet.
        if (keywordAds != null && keywordAds.isNotEmpty()) {
            buzzWordsLoaded = true
            if (index > -1) {
                val feedBuzz = items[index] as FeedBuzz
                feedBuzz.buzzWords = mutableListOf()
                feedBuzz.refresh = false
                feedBuzz.buzzWords.addAll(keywordAds)
                items[index] = feedBuzz
                adFeedPresenterEvent?.notifyAdapterOfChange(index, items)
            } else {
                val feedBuzz = FeedBuzz(keywordAds)
                val newindex = getBuzzFeedPositionToAdd ()
                items.add(newindex, feedBuzz)
                adFeedPresenterEvent?.notifyAdapterOfNewItem(newindex, items)
                adFeedPresenterEvent?.onFirstBuzzInsert()
            }
        } else if (index > -1) {
            items.removeAt(index)
            adFeedPresenterEvent?.notifyAdapterOfRemovedItem(index, items)
        }
    }


}
