/*
 * The billing database has four tables at schema version 1. getInstance opens one per process, and
 * the instance hands out the three DAOs.
 */
package com.veldaren.rocketl.iap.localdb

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The billing cache: products, purchases not yet granted, and entitlements.
 */
@Database(
    entities = [AugmentedSkuDetails::class, CachedPurchase::class, AdFreeStatus::class, CoinsStatus::class],
    version = 1,
    exportSchema = false
)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun skuDetailsDao(): SkuDetailsDao
    abstract fun purchaseDao(): PurchaseDao
    abstract fun entitlementsDao(): EntitlementsDao

    companion object {
        /**
         * Makes an instance written under the lock visible to threads that read it without taking
         * the lock.
         */
        @Volatile
        private var INSTANCE: LocalBillingDb? = null
        private const val DATABASE_NAME = "purchase_db"

        fun getInstance(application: Application): LocalBillingDb =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads from building two
                // databases. With no migration for a new version, every table is dropped and
                // rebuilt, losing cached purchases and entitlements.
                INSTANCE ?: Room.databaseBuilder(application.applicationContext, LocalBillingDb::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
