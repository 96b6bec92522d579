package com.veldaren.rocketl.localsearch.providers

import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.localsearch.SearchContract

/**
 * Ad feed provider tied to the placement it was built for.
 */
class AdProviderImpl(private val location: Placement) : SearchContract.AdFeedProvider
