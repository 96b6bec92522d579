package com.zaldario.tracking

/**
 * The app as the event backend knows it. Its ids go out with every event (see
 * RMTracking.putProductParams); the AdMob publisher id and the privacy terms URL serve the GDPR
 * consent check and form.
 */
data class Product(
    val publisherId: String,
    val subId: String,
    val placement: String,
    val productId: String,
    val appName: String,
    val adMobPublisherId: String,
    val privacyTermsUrl: String
)
