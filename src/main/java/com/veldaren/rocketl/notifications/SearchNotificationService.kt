package com.veldaren.rocketl.notifications

/**
 * The persistent search-bar notification's id, which the bound services share.
 */
object SearchNotificationService {
    const val SEARCH_BAR_ID = 101
}
