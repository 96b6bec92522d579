// Stand-in for the consent SDK (not served here): why the SDK showed one of its views.
package com.lansano.otpublishers.headless.Public.OTUIDisplayReason

class OTUIDisplayReason(val responseCode: Int, val responseMessage: String) {
    override fun toString(): String = "OTUIDisplayReason{responseCode=$responseCode, responseMessage='$responseMessage'}"
}
