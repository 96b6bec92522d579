package com.veldaren.rocketl.views.adfeed.interfaces

/**
 * Marks a row of the ad feed (keywords, apps, articles, ad slots).
 */
interface FeedItem
