/*
 * Room entity for the accounts table, keyed on the email address so each address has one row, with
 * its type and optional profile fields.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "accounts")
data class EmailAccount(
    @PrimaryKey val emailAddress: String,
    val type: AccountType,
    val displayName: String? = null,
    val profilePictureUri: String? = null,
    val microsoftAccountId: String? = null,
    val summary_notification_id: String? = null,
) {
    companion object
}
