/*
 * Room entity for the attachments table, keyed by id and linked to Email rows by matching emailId.
 * No onDelete rule is given, so Room's default NO_ACTION applies.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "attachments",
    foreignKeys = [ForeignKey(
        entity = Email::class,
        parentColumns = ["emailId"],
        childColumns = ["emailId"]
    )]
)
data class EmailAttachment(
    @PrimaryKey val id: String,
    val emailId: String,
    val filename: String,
    val mimeType: String
) {
    companion object
}
