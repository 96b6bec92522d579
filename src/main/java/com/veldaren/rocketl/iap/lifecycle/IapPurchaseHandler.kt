package com.veldaren.rocketl.iap.lifecycle

/**
 * Decides whether a screen takes a purchase event: always when forceAcknowledgement is set, else
 * only after the screen itself started a purchase flow.
 */
class IapPurchaseHandler(private val forceAcknowledgement: Boolean) {
    fun shouldHandle(purchaseFlowStarted: Boolean): Boolean = forceAcknowledgement || purchaseFlowStarted
}
