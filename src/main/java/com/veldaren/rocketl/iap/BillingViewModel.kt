package com.veldaren.rocketl.iap

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.veldaren.rocketl.iap.localdb.AdFreeStatus
import com.veldaren.rocketl.iap.localdb.AugmentedSkuDetails
import com.veldaren.rocketl.lifecycle.Event

/**
 * The screens' side of BillingRepository: its purchase events, premium status and purchase flow.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: BillingRepository = BillingRepository.getInstance(application)

    val billingUpdates: LiveData<Event<BillingEvent>> = repository.billingUpdates

    val adFreeStatusLiveData: LiveData<AdFreeStatus?> = repository.adFreeStatusLiveData as LiveData<AdFreeStatus?>

    fun makePurchaseForEmail(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        repository.launchBillingFlow(activity, augmentedSkuDetails)
    }

    /**
     * Tracks each new purchase as the screen takes it: under the screen's event source and params
     * when consumed there, else as a plain purchase.
     */
    fun acknowledgePurchases(
        billingResult: BillingResult,
        purchases: List<Purchase>,
        acknowledge: (Purchase) -> PurchaseEventAcknowledgement
    ) {
        purchases.forEach { purchase ->
            when (val acknowledgement = acknowledge(purchase)) {
                is PurchaseEventAcknowledgement.Consumed ->
                    repository.trackPurchase(billingResult, purchase, acknowledgement.eventSource, acknowledgement.params)
                PurchaseEventAcknowledgement.Unconsumed ->
                    repository.trackPurchase(billingResult, purchase)
            }
        }
    }

    fun isSubscriptionSku(sku: String): Boolean = repository.isSubscriptionSku(sku)
}
