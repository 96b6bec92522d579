package com.veldaren.rocketl.customcontent.productivity.email.vo

/**
 * A phone contact with one of its email addresses as the recipient value.
 */
class Contact(val id: String?, val name: String?, email: String, val photoUri: String?) : Recipient(email)
