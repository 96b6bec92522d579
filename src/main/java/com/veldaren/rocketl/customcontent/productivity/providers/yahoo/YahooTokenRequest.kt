package com.veldaren.rocketl.customcontent.productivity.providers.yahoo

/**
 * Form body that exchanges the sign-in code for tokens.
 */
class YahooTokenRequest(val code: String?) {
    fun buildBody(): Map<String, String> = mapOf(
        "client_id" to YahooService.YAHOO_CLIENT_ID,
        "client_secret" to YahooService.YAHOO_CLIENT_SECRET,
        "redirect_uri" to YahooService.YAHOO_REDIRECT_URI,
        "code" to (code ?: ""),
        "grant_type" to "authorization_code"
    )
}
