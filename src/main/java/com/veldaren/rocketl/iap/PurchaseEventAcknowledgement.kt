package com.veldaren.rocketl.iap

/**
 * How a screen takes a new purchase: Consumed tracks it under the screen's event source with the
 * given params; Unconsumed leaves it to the plain purchase tracking.
 */
sealed class PurchaseEventAcknowledgement {
    class Consumed(val eventSource: String, val params: HashMap<String, String>) : PurchaseEventAcknowledgement()

    object Unconsumed : PurchaseEventAcknowledgement()
}
