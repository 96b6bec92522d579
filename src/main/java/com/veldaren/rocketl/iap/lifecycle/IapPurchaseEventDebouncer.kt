package com.veldaren.rocketl.iap.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.veldaren.rocketl.iap.BillingEvent
import com.veldaren.rocketl.iap.BillingViewModel
import com.veldaren.rocketl.iap.localdb.AugmentedSkuDetails
import com.veldaren.rocketl.lifecycle.Event
import timber.log.Timber

/**
 * Passes the billing events on to one screen, as its [IapPurchaseHandler] allows. An event already
 * posted before the screen observed is handed over once (the Event wrapper keeps it from being
 * handled twice).
 */
class IapPurchaseEventDebouncer(
    private val billingViewModel: BillingViewModel,
    private val purchaseHandler: IapPurchaseHandler
) {
    private var purchaseFlowStarted = false

    fun purchaseFlowStarted(skuDetails: AugmentedSkuDetails) {
        Timber.d("Purchase flow started for ${skuDetails.sku}")
        purchaseFlowStarted = true
    }

    fun observe(owner: LifecycleOwner, onEvent: (Event<BillingEvent>?) -> Unit) {
        billingViewModel.billingUpdates.observe(owner) { event ->
            if (purchaseHandler.shouldHandle(purchaseFlowStarted)) {
                purchaseFlowStarted = false
                onEvent(event)
            }
        }
    }
}
