package com.veldaren.rocketl.iap

/**
 * Where the premium offer was opened from; location is the event source of its events.
 */
enum class IAPOrigin(val location: String) {
    UNKNOWN("unknown"),
    EMAILNAV("email_nav"),
    COMPOSER("email_composer"),
    EMAILTUTORIAL("email_tutorial"),
    RIGHTSWIPE("right_swipe"),
    REMINDER("reminder"),
    EMAILSETTING("email_setting")
}
