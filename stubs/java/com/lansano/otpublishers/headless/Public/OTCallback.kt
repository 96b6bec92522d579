// Stand-in for the consent SDK (not served here): the start callback the app passes to
// OTPublishersHeadlessSDK.startSDK.
package com.lansano.otpublishers.headless.Public

import com.lansano.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(otSuccessResponse: OTResponse)
    fun onFailure(otErrorResponse: OTResponse)
}
