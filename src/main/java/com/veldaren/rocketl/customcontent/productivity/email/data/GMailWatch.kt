/*
 * Pairs a Gmail address with its FCM token as plain value data.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data

data class GMailWatch(val emailAddress: String,
                      val fcmToken: String)
