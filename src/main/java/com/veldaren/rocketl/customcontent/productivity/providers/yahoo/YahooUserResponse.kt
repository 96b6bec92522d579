package com.veldaren.rocketl.customcontent.productivity.providers.yahoo

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user from openid/v1/userinfo.
 */
data class YahooUserResponse(
    @SerializedName("email") val email: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("picture") val picture: String? = null
)
