/*
 * Caches product details from Play Billing in augmented_sku_details, each row also carrying a
 * canPurchase flag that SkuDetails itself lacks. The named read methods call three parameterised
 * LiveData queries with a fixed product type or SKU. Both insertOrUpdate methods read the row by
 * SKU and then insert or update it inside one transaction. Play's details and the canPurchase flag
 * can therefore arrive in either order without one overwriting the other.
 */
package com.veldaren.rocketl.iap.localdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails

@Dao
abstract class SkuDetailsDao {

    open fun getSubscriptionSkuDetails(): LiveData<List<AugmentedSkuDetails>> =
        getSkuDetailsByType(BillingClient.SkuType.SUBS)

    /**
     * Returns every subscription plus the one product whose SKU is LIFETIME_SKU, whatever that
     * product's type.
     */
    open fun getSubscriptionAndLifeTimeSkuDetails(): LiveData<List<AugmentedSkuDetails>> =
        getSkuDetailsByTypeOrSku(BillingClient.SkuType.SUBS, LIFETIME_SKU)

    open fun getEmailStartFreshSkuDetails(): LiveData<List<AugmentedSkuDetails>> =
        getSkuDetailsBySku(START_FRESH_SKU)

    open fun getInappSkuDetails(): LiveData<List<AugmentedSkuDetails>> =
        getSkuDetailsByType(BillingClient.SkuType.INAPP)

    @Query("SELECT * FROM augmented_sku_details WHERE type = :type")
    abstract fun getSkuDetailsByType(type: String): LiveData<List<AugmentedSkuDetails>>

    @Query("SELECT * FROM augmented_sku_details WHERE type = :type OR sku = :sku")
    abstract fun getSkuDetailsByTypeOrSku(type: String, sku: String): LiveData<List<AugmentedSkuDetails>>

    @Query("SELECT * FROM augmented_sku_details WHERE sku = :sku")
    abstract fun getSkuDetailsBySku(sku: String): LiveData<List<AugmentedSkuDetails>>

    /**
     * Blocking single-row read that both insertOrUpdate methods use to choose between insert and
     * update; null when no row has this SKU.
     */
    @Query("SELECT * FROM augmented_sku_details WHERE sku = :sku")
    abstract fun getById(sku: String): AugmentedSkuDetails?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(augmentedSkuDetails: AugmentedSkuDetails)

    @Query("UPDATE augmented_sku_details SET canPurchase = :canPurchase WHERE sku = :sku")
    abstract fun update(sku: String, canPurchase: Boolean)

    @Query("UPDATE augmented_sku_details SET type = :type, price = :price, title = :title, description = :description, originalJson = :originalJson WHERE sku = :sku")
    abstract fun update(sku: String, type: String?, price: String?, title: String?, description: String?, originalJson: String?)

    @Query("DELETE FROM augmented_sku_details")
    abstract fun deleteAllSkus()

    /** Stores Play's details of a product, keeping whether it may be bought. */
    @Transaction
    open fun insertOrUpdate(skuDetails: SkuDetails) = skuDetails.apply {
        // apply makes sku, type and the rest read from skuDetails and returns skuDetails itself. A
        // new row starts with canPurchase true, while an existing row keeps its flag because the
        // details update leaves it alone. For example, after insertOrUpdate("x", false), a later
        // details call for "x" stores the price, but "x" still cannot be bought.
        val result = getById(sku)
        if (result == null) {
            insert(AugmentedSkuDetails(true, sku, type, price, title, description, originalJson))
        } else {
            update(sku, type, price, title, description, originalJson)
        }
    }

    /** Sets whether a product may be bought, keeping a row for it even before Play described it. */
    @Transaction
    open fun insertOrUpdate(sku: String, canPurchase: Boolean) {
        // A new row carries only the SKU and flag, with type and every other detail null until
        // Play's details arrive; until then no query by type finds it, only those by SKU.
        val result = getById(sku)
        if (result == null) {
            insert(AugmentedSkuDetails(canPurchase, sku, null, null, null, null, null))
        } else {
            update(sku, canPurchase)
        }
    }

    private companion object {
        const val LIFETIME_SKU = "iap_email_home_lifetime"
        const val START_FRESH_SKU = "email_start_fresh"
    }
}
