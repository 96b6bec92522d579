package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate one. Emails point here through cacheId and are deleted with their
 * cache row.
 */
@Entity(tableName = "cache")
data class EmailCache(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val pageToken: String? = null
) {
    companion object
}
