// Stand-in for the consent SDK (not served here): the banner's UI properties, as read by
// BannerData (getFlagProperty().getValue()).
package com.lansano.otpublishers.headless.UI.UIProperty

class BannerUIProperty(private val flagProperty: FlagProperty = FlagProperty()) {
    fun getFlagProperty(): FlagProperty = flagProperty

    class FlagProperty(private val value: String = "false") {
        fun getValue(): String = value
    }
}
