/*
 * Carries the state kept for one emailId: read, deleted and flag status, flag time, the
 * response-reminder switches, selection and two notification ids. equals and hashCode are written
 * by hand over the same ten properties, so instances that compare equal also hash alike and can
 * serve as set or map keys. Several properties are var, so changing one after an instance is
 * stored in a hash-based collection changes its hash.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

class EmailInfo(
    val emailId: String,
    var read: Boolean? = null,
    var deleted: Boolean? = false,
    var flaged: Boolean? = false,
    var flagDate: Long? = null,
    val hasResponseReminder: Boolean = false,
    val isResponseReminderEnabled: Boolean = false,
    val isSelected: Boolean? = false,
    var noticationId: Long? = null,
    var summaryNoticationId: Long? = null
) {
    companion object {}

    /**
     * Nullable Booleans compare by value here, and null matches only null, so read = null and read
     * = false make two otherwise identical instances unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmailInfo) return false

        if (emailId != other.emailId) return false
        if (read != other.read) return false
        if (deleted != other.deleted) return false
        if (flaged != other.flaged) return false
        if (flagDate != other.flagDate) return false
        if (hasResponseReminder != other.hasResponseReminder) return false
        if (isResponseReminderEnabled != other.isResponseReminderEnabled) return false
        if (isSelected != other.isSelected) return false
        if (noticationId != other.noticationId) return false
        if (summaryNoticationId != other.summaryNoticationId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = emailId.hashCode()
        // A null property adds 0, while false adds its Boolean hashCode, so null and false stay
        // apart here just as they do in equals.
        result = 31 * result + (read?.hashCode() ?: 0)
        result = 31 * result + (deleted?.hashCode() ?: 0)
        result = 31 * result + (flaged?.hashCode() ?: 0)
        result = 31 * result + (flagDate?.hashCode() ?: 0)
        result = 31 * result + (if (hasResponseReminder) 1 else 0)
        result = 31 * result + (if (isResponseReminderEnabled) 1 else 0)
        result = 31 * result + (isSelected?.hashCode() ?: 0)
        result = 31 * result + (noticationId?.hashCode() ?: 0)
        result = 31 * result + (summaryNoticationId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EmailInfo(emailId=$emailId, read=$read, deleted=$deleted, flaged=$flaged, flagDate=$flagDate, hasResponseReminder=$hasResponseReminder, isResponseReminderEnabled=$isResponseReminderEnabled, isSelected=$isSelected, noticationId=$noticationId, summaryNoticationId=$summaryNoticationId)"
    }
}
