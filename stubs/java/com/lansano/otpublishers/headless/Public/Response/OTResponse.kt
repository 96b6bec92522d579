// Stand-in for the consent SDK (not served here): the answer handed to OTCallback.
package com.lansano.otpublishers.headless.Public.Response

class OTResponse(
    val responseType: String,
    val responseCode: Int,
    val responseMessage: String,
    val responseData: String?
) {
    override fun toString(): String {
        return "OTResponse{responseType='$responseType', responseCode=$responseCode, responseMessage='$responseMessage', responseData='$responseData'}"
    }
}
