/*
 * Holds a response reminder's email id, sender address, requestResponse value and enabled flag,
 * with equals, hashCode and toString all built over those four properties.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

class ResponseReminder {
    val emailId: String = ""
    val senderAddress: String = ""
    val requestResponse: Int = 0
    val enabled: Boolean = false

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseReminder) return false

        if (emailId != other.emailId) return false
        if (senderAddress != other.senderAddress) return false
        if (requestResponse != other.requestResponse) return false
        if (enabled != other.enabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = emailId.hashCode()
        result = 31 * result + senderAddress.hashCode()
        // Int.hashCode returns the value itself, so a requestResponse of 2 adds exactly 2 to 31
        // times the running result.
        result = 31 * result + requestResponse.hashCode()
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ResponseReminder(emailId=$emailId, senderAddress=$senderAddress, requestResponse=$requestResponse, enabled=$enabled)"
    }
}
