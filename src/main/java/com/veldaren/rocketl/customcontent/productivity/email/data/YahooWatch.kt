/*
 * Holds a Yahoo address with its FCM token, access token and expiration, refresh token and a
 * nullable uuid.
 */
package com.veldaren.rocketl.customcontent.productivity.email.data

data class YahooWatch(val emailAddress: String,
                      val fcmToken: String,
                      val accessToken: String,
                      val accessTokenExpiration: Long,
                      val refreshToken: String,
                      val uuid: String?)
