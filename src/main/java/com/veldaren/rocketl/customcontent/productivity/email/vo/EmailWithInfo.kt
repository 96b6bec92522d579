/*
 * As a Kotlin data class it gets equals, hashCode, toString, copy and componentN over every
 * constructor property, including the private selected, deleted and notification_id, which take
 * part in equality though callers cannot read them.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

data class EmailWithInfo(
    val cache_id: Long,
    val email_id: String,
    private val selected: Boolean?,
    val sender: String?,
    val receiver: String?,
    val account: String?,
    val subject: String?,
    val snippet: String?,
    val timestamp: Long?,
    var read: Boolean?,
    private val deleted: Boolean?,
    val flag: Boolean?,
    val flag_date: Long?,
    val response_reminder_set: Boolean,
    val response_reminder_enabled: Boolean,
    private val notification_id: Int?,
    val has_attachments: Boolean?,
    val label: String?,
    val has_calendar_invite: Boolean?
)
