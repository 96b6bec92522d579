/*
 * Records one pixel by pixelId, together with the optional email id, recipient and subject it
 * belongs to, plus a mutable readStatus. equals and hashCode cover all five properties, so
 * flipping readStatus changes both equality and hash.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

class EmailPixel(
    val pixelId: String,
    val emailId: String?,
    var readStatus: Boolean,
    val to: String?,
    val subject: String?
) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmailPixel) return false

        if (pixelId != other.pixelId) return false
        if (emailId != other.emailId) return false
        if (readStatus != other.readStatus) return false
        if (to != other.to) return false
        if (subject != other.subject) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pixelId.hashCode()
        result = 31 * result + (emailId?.hashCode() ?: 0)

        // The non-null readStatus adds 1 for true and 0 for false instead of its Boolean hashCode,
        // which still agrees with equals.
        result = 31 * result + (if (readStatus) 1 else 0)
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + (subject?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EmailPixel(pixelId=$pixelId, emailId=$emailId, readStatus=$readStatus, to=$to, subject=$subject)"
    }
}
