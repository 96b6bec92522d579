/*
 * Room row for one blocked sender address; the address is the primary key, so inserting the same
 * sender twice collides.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "blocked_emails")
data class BlockedEmail(
    @PrimaryKey @ColumnInfo(name = "email") val emailSender: String
) {
    companion object
}
