/*
 * Exposes SKU detail lists from BillingRepository as LiveData for a premium prompt. The view model
 * keeps no state of its own; each property forwards one repository stream that the UI observes.
 */
package com.veldaren.rocketl.iap.walkthrough

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.veldaren.rocketl.iap.BillingRepository
import com.veldaren.rocketl.iap.localdb.AugmentedSkuDetails

class IapPremiumPromptViewModel(application: Application) : AndroidViewModel(application) {
    private val billingRepo: BillingRepository = BillingRepository.getInstance(application)
    val subscriptionSkus: LiveData<List<AugmentedSkuDetails>> = billingRepo.subsSkuDetailsListLiveData
    private val subscriptionAndLifeTimeSkus: LiveData<List<AugmentedSkuDetails>> =
        billingRepo.subsAndLifeTimeSkuDetailsListLiveData
    val emailStartFreshSku: LiveData<List<AugmentedSkuDetails>> = billingRepo.emailStartFreshLiveData

}
