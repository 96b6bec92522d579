package com.veldaren.rocketl.views.adfeed.feeds

import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem

/**
 * Slot for one native ad from the app's ad server; the adapter fetches the ad when it binds the row.
 */
class FeedAdAdp : FeedItem
