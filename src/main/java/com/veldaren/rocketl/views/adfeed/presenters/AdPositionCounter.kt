package com.veldaren.rocketl.views.adfeed.presenters

/**
 * Class to keep track of ad item positions. Do not use same object for news and refresh. Use separate objects
 *
 * Supports, changes in adFrequency and dynamic position. If given an intial position out of bound. It adjusts from, that point
 */
class AdPositionCounter(private val adFrequency: Int) {
    private var itemsLeftOver = 0
    private var currentAdPosition = adFrequency

    /**
     * Return the next valid ad position until all items or given count is given
     *
     * @param itemCount the item list which current ad is going to fill. The position of this current ad is located here currentAdPosition
     *
     * @return -1 if itemCount is less than adFrequency and there's still more items left to render before an ad can begin to show
     *          Otherwise the calculated position for first ad
     */
    fun getNextAdPosition(itemCount: Int): Int {
        // The value returned is the position held before this call; the steps below only prepare
        // the next call.
        val startedAtPosition = currentAdPosition


        when {
            itemCount < adFrequency -> {
                // if itemCount changes bellow adFrequency. be sure to equalize it with adFrequency for save measure
                itemsLeftOver %= adFrequency
                // After the modulo above, diff always equals itemsLeftOver and lies in 0 until
                // adFrequency.
                val diff = itemsLeftOver % adFrequency

                // if there are not enough items in list to render an ad. It's better to skip ad till next batch
                if (diff > itemCount) {
                    return -1
                }
            }
            // Reached only when itemCount >= adFrequency, since smaller counts take the branch
            // above.
            itemCount >= 0 -> {
                // The range is inclusive, so itemCount + 1 steps run, e.g. six steps for itemCount
                // 5.
                for (i in 0..itemCount) {
                    if (itemsLeftOver % adFrequency == 0) {
                        // Wraps the next position into the current list size, keeping it below
                        // itemCount.
                        currentAdPosition = (currentAdPosition +adFrequency) % itemCount
                        itemsLeftOver = 0
                    } else {
                        itemsLeftOver += 1
                    }
                }
            }
        }

        // for dynamic pagination, the starting position could have gone out of bound of new given itemCount
        // adjust to new size for save measure
        return startedAtPosition % itemCount
    }

}
