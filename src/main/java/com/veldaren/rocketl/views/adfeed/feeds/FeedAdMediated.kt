package com.veldaren.rocketl.views.adfeed.feeds

import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem

/**
 * Slot for one mediated native ad; the adapter requests the ad when it binds the row.
 */
class FeedAdMediated : FeedItem
