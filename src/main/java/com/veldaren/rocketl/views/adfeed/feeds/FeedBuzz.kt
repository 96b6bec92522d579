package com.veldaren.rocketl.views.adfeed.feeds

import com.veldaren.rocketl.ads.BuzzWordAd
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem

/**
 * Feed item carrying the buzz word ads for one hotspot row; the presenter swaps the list in place.
 */
class FeedBuzz(
    buzzWords: List<BuzzWordAd>,
    var refresh: Boolean = false
) : FeedItem {
    var buzzWords: MutableList<BuzzWordAd> = buzzWords.toMutableList()
}
