package com.veldaren.rocketl.views.adfeed.models

import android.content.Intent
import com.veldaren.rocketl.localsearch.base.SearchFeedItem

/**
 * An app offered as a search suggestion; a sponsored one opens its tracked link.
 */
class AppItem(val appName: String, val intent: Intent?, val sponsored: Boolean) : SearchFeedItem
