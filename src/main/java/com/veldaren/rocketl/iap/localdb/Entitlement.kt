package com.veldaren.rocketl.iap.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * What the user owns. Each kind is kept in its own one-row table (id 1).
 */
abstract class Entitlement {
    @PrimaryKey
    var id: Int = 1

    /** Whether the user may buy this again. */
    abstract fun mayPurchase(): Boolean
}

/** Premium (ad free) through a subscription; no further subscription while entitled. */
@Entity(tableName = "ad_free_status")
data class AdFreeStatus(val entitled: Boolean) : Entitlement() {
    override fun mayPurchase(): Boolean = !entitled
}

/** The coins bought so far; coins can always be bought again. */
@Entity(tableName = "coins_status")
data class CoinsStatus(val amount: Int) : Entitlement() {
    override fun mayPurchase(): Boolean = true
}
