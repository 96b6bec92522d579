/*
 * Caches Play Billing purchases in purchase_table as CachedPurchase rows and exposes them as
 * LiveData. The vararg insert wraps each Purchase in a CachedPurchase and stores the whole batch
 * in one transaction, and delete removes rows by purchase token.
 */
package com.veldaren.rocketl.iap.localdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.android.billingclient.api.Purchase

@Dao
abstract class PurchaseDao {
    @Query("SELECT * FROM purchase_table")
    abstract fun getPurchases(): LiveData<List<CachedPurchase>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(purchase: CachedPurchase)

    @Query("DELETE FROM purchase_table WHERE purchaseToken = :purchaseToken")
    abstract fun deleteByToken(purchaseToken: String)

    @Transaction
    open fun insert(vararg purchases: Purchase) {
        purchases.forEach { insert(CachedPurchase(it)) }
    }

    open fun delete(purchase: Purchase) {
        deleteByToken(purchase.purchaseToken)
    }
}
