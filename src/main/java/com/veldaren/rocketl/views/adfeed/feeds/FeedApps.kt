package com.veldaren.rocketl.views.adfeed.feeds

import com.veldaren.rocketl.AppInfo
import com.veldaren.rocketl.views.adfeed.interfaces.FeedItem

/**
 * The row of app icons: sponsored apps first, then the installed ones.
 */
class FeedApps(var apps: MutableList<AppInfo>) : FeedItem
