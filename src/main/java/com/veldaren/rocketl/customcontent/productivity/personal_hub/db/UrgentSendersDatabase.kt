/*
 * Room database over the two urgent-sender tables at schema version 2; it exposes no DAO
 * accessors.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.db

import android.annotation.SuppressLint
import androidx.room.Database
import androidx.room.RoomDatabase

@SuppressLint("RestrictedApi")
@Database(entities = [UrgentSendersGroup::class, UrgentSendersGroupMember::class], version = 2)
abstract class UrgentSendersDatabase : RoomDatabase() {
    companion object
}
