// Stand-in for the consent SDK (not served here): the SDK-wide UI properties BannerData holds.
package com.lansano.otpublishers.headless.UI.UIProperty

class GlobalUIProperty
