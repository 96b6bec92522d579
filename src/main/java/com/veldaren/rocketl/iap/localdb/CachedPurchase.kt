package com.veldaren.rocketl.iap.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

/**
 * A purchase kept until its entitlement has been granted, stored as Play's JSON and signature.
 */
@Entity(tableName = "purchase_table")
class CachedPurchase(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val originalJson: String,
    val signature: String,
    val purchaseToken: String
) {
    constructor(purchase: Purchase) : this(0, purchase.originalJson, purchase.signature, purchase.purchaseToken)

    val purchase: Purchase
        get() = Purchase(originalJson, signature)
}
