/*
 * Holds the banner's texts, colours and flags together with its UI property objects, and derives
 * visibility answers from them. Each check combines fields: the settings control shows either as a
 * link or as a button depending on bannerSettingButtonDisplayLink, the accept button needs its
 * flag and non-empty text, and the DPD section needs IAB enabled with a type and a title.
 */
package com.lansano.otpublishers.headless.UI.DataModels

import com.lansano.otpublishers.headless.UI.UIProperty.BannerUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.GlobalUIProperty

data class BannerData(
    val alertMoreInfoText: String,
    val alertAllowCookiesText: String?,
    val bannerShowRejectAllButton: Boolean,
    val bannerRejectAllButtonText: String,
    val bannerSettingButtonDisplayLink: Boolean,
    val bannerMPButtonColor: String?,
    val bannerMPButtonTextColor: String?,
    val textColor: String?,
    val buttonColor: String?,
    val buttonTextColor: String?,
    val backgroundColor: String?,
    val bannerLinksTextColor: String?,
    val showBannerAcceptButton: Boolean,
    val showBannerCookieSetting: Boolean,
    val bannerAdditionalDescPlacement: String,
    val isIABEnabled: Boolean,
    val iABType: String?,
    val bannerDPDTitle: String,
    val bannerDPDDescription: String,

    val otBannerUIProperty: BannerUIProperty,
    val otGlobalUIProperty: GlobalUIProperty?
    ){

    // Removes brackets, quotes and backslashes from the DPD description
    fun stripDpdDescription(dpdDesc: String): String {
        // Each replace removes every occurrence, so ["a","b"] becomes a,b with the comma kept.
        return dpdDesc.replace("[", "").replace("]", "").replace("\"", "").replace("\\", "")
    }

    fun isShowingButton(index: Int): Boolean {
        return checkButtonVisibility(index);
    }
    fun checkButtonVisibility(index: Int): Boolean {
        // Index 0 is true only for the link form and index 1 only for the button form, so at most
        // one holds; any other index gives false.
        return when (index) {
            0 -> showBannerCookieSetting && bannerSettingButtonDisplayLink
            1 -> showBannerCookieSetting && !bannerSettingButtonDisplayLink
            else -> false
        }
    }

    fun isAcceptButtonEnabled(): Boolean {
        // Null or empty text hides the button even when the flag is on.
        return showBannerAcceptButton && !alertAllowCookiesText.isNullOrEmpty()
    }

    fun isUIPropertyFlagSet(): Boolean {
        // Only a value equal to "true", ignoring case, gives true.
        return otBannerUIProperty.getFlagProperty().getValue().toBoolean()
    }

    fun isDPDSectionVisible(): Boolean {
        // The description is not checked here, only the IAB type and the title.
        return isIABTypeSet() && bannerDPDTitle.isNotEmpty()
    }

    fun isIABTypeSet(): Boolean {
        return isIABEnabled && !iABType.isNullOrEmpty()
    }
}
