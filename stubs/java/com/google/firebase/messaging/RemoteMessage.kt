/*
 * Stand-in for Firebase Cloud Messaging's push message: its data payload and id.
 */
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val messageId: String? = null
)
