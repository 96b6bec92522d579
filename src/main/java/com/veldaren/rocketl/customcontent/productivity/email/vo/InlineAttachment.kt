/*
 * Omitted fields become empty strings; only an explicit null stays null.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

data class InlineAttachment(
    val contentID: String? = "",
    val contentType: String? = "",
    val contentBytes: String? = ""
)
