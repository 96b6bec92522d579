package com.veldaren.rocketl.views.adfeed.presenters

/**
 * Class to keep track of ad item positions.
 */
class BannerAdPositionCounter(private val adFrequency: Int) {
    /**
     * Starts at adFrequency, the same first position AdPositionCounter uses.
     */
    private var currentAdPosition = adFrequency

}
