/*
 * Reads and writes the one-row entitlement tables. A REPLACE insert overwrites the row with the
 * same id, which is 1 by default, and each query reads at most one row.
 */
package com.veldaren.rocketl.iap.localdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
abstract class EntitlementsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(adFreeStatus: AdFreeStatus)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(coinsStatus: CoinsStatus)

    @Update
    abstract fun update(coinsStatus: CoinsStatus)

    /**
     * Chooses the typed insert by runtime type; any other Entitlement subclass is ignored without
     * error.
     */
    open fun insert(entitlement: Entitlement) {
        when (entitlement) {
            is AdFreeStatus -> insert(entitlement)
            is CoinsStatus -> insert(entitlement)
        }
    }

    /**
     * This LiveData re-queries whenever ad_free_status changes, and it holds null while the table
     * is empty.
     */
    @Query("SELECT * FROM ad_free_status LIMIT 1")
    abstract fun getAdFreeStatus(): LiveData<AdFreeStatus>

    @Query("SELECT * FROM ad_free_status LIMIT 1")
    abstract suspend fun getPremiumStatusSuspend(): AdFreeStatus?

    @Query("SELECT * FROM coins_status LIMIT 1")
    abstract fun getCoinsStatus(): LiveData<CoinsStatus>

    @Query("DELETE FROM ad_free_status")
    abstract fun removePremiumStatus()
}
