package com.veldaren.rocketl.views.adfeed.feeds

import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem

/**
 * Feed item carrying the buzz word ads for one hotspot row; setBuzzWords swaps the list in place.
 */
class FeedBuzz(
    private var buzzWords: List<BuzzWordAd>,
    private var isRefresh: Boolean = false
) : FeedItem {
    fun getBuzzWords(): List<BuzzWordAd> {
        return buzzWords
    }

    fun setBuzzWords(buzzWords: List<BuzzWordAd>) {
        this.buzzWords = buzzWords
    }

    fun setRefresh(refresh: Boolean) {
        isRefresh = refresh
    }
}
