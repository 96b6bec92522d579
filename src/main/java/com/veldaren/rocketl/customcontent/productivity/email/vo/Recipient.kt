package com.veldaren.rocketl.customcontent.productivity.email.vo

/**
 * One address in a recipient field: what the user typed, or a contact's email address.
 */
open class Recipient(val value: String)
