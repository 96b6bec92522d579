/*
 * A Room database that stores HistorySuggestionItem rows and exposes their DAO. Its single
 * instance is built lazily through a double-checked lock in the companion.
 */
package com.veldaren.rocketl.localsearch.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.veldaren.rocketl.localsearch.data.dao.SuggestedHistoryDao
import com.veldaren.rocketl.localsearch.model.HistorySuggestionItem

/**
 * The version is 2 and destructive fallback is enabled, so a version change without a migration
 * drops and recreates the table. Stored history is lost when that happens.
 */
@Database(entities = [HistorySuggestionItem::class], version = 2, exportSchema = false)
abstract class SuggestedHistoryDatabase : RoomDatabase() {

    abstract fun suggestedHistoryDao(): SuggestedHistoryDao

    companion object {

        @Volatile
        private var INSTANCE: SuggestedHistoryDatabase? = null

        /**
         * The fast path reads the volatile field without locking. Inside synchronized the field is
         * checked again, so concurrent first callers build only one database.
         */
        fun getInstance(context: Context): SuggestedHistoryDatabase = INSTANCE
            ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase(
                        context
                    ).also { INSTANCE = it }
            }

        private fun buildDatabase(context: Context): SuggestedHistoryDatabase {
            // The application context is used so that the long-lived instance does not hold on to
            // an activity.
            return Room.databaseBuilder(
                context.applicationContext,
                SuggestedHistoryDatabase::class.java, "SuggestedHistory.db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
