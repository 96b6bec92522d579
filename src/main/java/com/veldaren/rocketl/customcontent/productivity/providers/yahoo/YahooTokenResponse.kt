/*
 * Gson fills this from the token endpoint's JSON, and toYahooToken turns it into a stored
 * YahooToken.
 */
package com.veldaren.rocketl.customcontent.productivity.providers.yahoo

import com.google.gson.annotations.SerializedName
import com.veldaren.rocketl.customcontent.productivity.email.vo.YahooToken
import java.util.Date

/**
 * Tokens answered by oauth2/get_token. expires_in is in seconds from now.
 */
data class YahooTokenResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("id_token") val idToken: String? = null,
    @SerializedName("xoauth_yahoo_guid") val guid: String? = null
) {
    /**
     * The relative expiry becomes absolute epoch millis: at now = 1,000,000 ms with expires_in
     * 3600 the expiry is 4,600,000. An idToken argument replaces the one in the response.
     */
    fun toYahooToken(email: String, idToken: String? = this.idToken): YahooToken =
        YahooToken(email, accessToken, Date().time + expiresIn * 1000, idToken, refreshToken, guid)
}
