package com.veldaren.rocketl.customcontent.productivity.providers.yahoo

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import okhttp3.ResponseBody

/**
 * Yahoo's OAuth 2 login API (base https://api.login.yahoo.com/, see YahooUtils.retrofitYahoo).
 * requestAuth is only built, never executed: its URL is the sign-in page, which returns a code to
 * the redirect address.
 */
interface YahooService {

    @GET("oauth2/request_auth?client_id=$YAHOO_CLIENT_ID&redirect_uri=$YAHOO_REDIRECT_URI&response_type=code&language=en-us")
    fun requestAuth(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("oauth2/get_token")
    suspend fun requestToken(@FieldMap body: Map<String, String>): YahooTokenResponse

    @FormUrlEncoded
    @POST("oauth2/get_token")
    suspend fun requestTokenRefresh(@FieldMap body: Map<String, String>): YahooTokenResponse

    @GET("openid/v1/userinfo")
    suspend fun getUser(@Header("Authorization") bearer: String): YahooUserResponse

    companion object {
        const val YAHOO_CLIENT_ID = "YOUR_YAHOO_CLIENT_ID"
        const val YAHOO_CLIENT_SECRET = "YOUR_YAHOO_CLIENT_SECRET"
        const val YAHOO_REDIRECT_URI = "https://launcher.example/"
    }
}
