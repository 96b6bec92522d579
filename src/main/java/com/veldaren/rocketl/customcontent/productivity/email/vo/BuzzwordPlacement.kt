/*
 * Room row storing, for each placement key, when that placement was last refreshed; lastRefresh is
 * mutable so a loaded row can be updated and saved back.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "buzzword_placements")
data class BuzzwordPlacement(
    @PrimaryKey
    @ColumnInfo(name = "placement") val placement: String,
    @ColumnInfo(name = "last_refresh") var lastRefresh: Long
) {
    companion object
}
