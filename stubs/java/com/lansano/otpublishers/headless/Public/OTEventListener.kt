// Stand-in for the consent SDK (not served here): the events of the consent views that the app
// listens to (FunctionWalkthroughFragment).
package com.lansano.otpublishers.headless.Public

import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason

/**
 * Events for listeners added with addEventListener; the stubbed SDK fires only onShowBanner, both
 * banner clicks, onHideBanner and allSDKViewsDismissed.
 */
interface OTEventListener {
    fun allSDKViewsDismissed(panelName: String?)
    fun onBannerClickedAcceptAll()
    fun onBannerClickedRejectAll()
    fun onHideBanner()
    fun onHidePreferenceCenter()
    fun onHideVendorList()
    fun onPreferenceCenterAcceptAll()
    fun onPreferenceCenterConfirmChoices()
    fun onPreferenceCenterPurposeConsentChanged(topic: String?, newStatus: Int)
    fun onPreferenceCenterPurposeLegitimateInterestChanged(topic: String?, newStatus: Int)
    fun onPreferenceCenterRejectAll()
    fun onShowBanner(reason: OTUIDisplayReason?)
    fun onShowPreferenceCenter(reason: OTUIDisplayReason?)
    fun onShowVendorList()
    fun onVendorConfirmChoices()
    fun onVendorListVendorConsentChanged(topic: String?, newStatus: Int)
    fun onVendorListVendorLegitimateInterestChanged(topic: String?, newStatus: Int)
}
