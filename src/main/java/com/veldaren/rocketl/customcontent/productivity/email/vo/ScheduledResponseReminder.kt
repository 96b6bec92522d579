/*
 * Room entity for a scheduled reminder about an email, storing its sender, subject, receiver and
 * body with the reminder time as a Long.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlin.random.Random

/**
 * Room assigns reminder_id on insert while id is 0; requestId gets a fresh random Int at
 * construction unless one is supplied.
 */
@Entity(tableName = "scheduled_response_reminder_table", indices = [Index(value = ["reminder_id"], unique = true)])
data class ScheduledResponseReminder(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "reminder_id")
    var id: Long = 0L,
    @ColumnInfo(name = "email_id")
    val emailId: String,
    @ColumnInfo(name = "request_id")
    val requestId: Int = Random.nextInt(),
    @ColumnInfo(name = "remind_time")
    val time: Long,
    @ColumnInfo(name = "email_sender")
    val emailSender: String,
    @ColumnInfo(name = "email_subject")
    val emailSubject: String,
    @ColumnInfo(name = "email_receiver")
    val emailReceiver: String,
    @ColumnInfo(name = "email_body")
    val emailBody: String
)
