/*
 * A closed set of purchase outcomes: a new purchase with Play's result and purchases, an item
 * already owned, or one of three failures.
 */
package com.veldaren.rocketl.iap

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * What a purchase flow ended with, as BillingRepository posts it.
 */
sealed class BillingEvent {
    class NewPurchase(val billingResult: BillingResult, val purchases: List<Purchase>) : BillingEvent()

    object ItemAlreadyOwned : BillingEvent()

    sealed class Failure : BillingEvent() {
        object UserCancelled : Failure()
        object UnknownFailure : Failure()
        object FailedPurchase : Failure()
    }
}
