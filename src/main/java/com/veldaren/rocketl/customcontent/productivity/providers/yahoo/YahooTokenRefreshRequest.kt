package com.veldaren.rocketl.customcontent.productivity.providers.yahoo

/**
 * Form body that trades the refresh token for a new access token.
 */
class YahooTokenRefreshRequest(val refreshToken: String?) {
    fun buildBody(): Map<String, String> = mapOf(
        "client_id" to YahooService.YAHOO_CLIENT_ID,
        "client_secret" to YahooService.YAHOO_CLIENT_SECRET,
        "redirect_uri" to YahooService.YAHOO_REDIRECT_URI,
        "refresh_token" to (refreshToken ?: ""),
        "grant_type" to "refresh_token"
    )
}
