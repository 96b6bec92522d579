/*
 * Lists the ad placements, each with the string key stored in location. A constant is handed to ad
 * code to say where an ad appears; for example, APP_VIEW_CUSTOM_EVENT goes to
 * NativeInterstitialManager from the custom-event interstitial. Constant names and keys do not
 * always match, and not every key ends in "_placement".
 */
package com.veldaren.rocketl.ads

/**
 * Kotlin numbers entries in declaration order, so reordering them changes ordinal and compareTo
 * results but not location.
 */
enum class Placement(val location: String) {
    APPS_DRAWER("apps_drawer_placement"),
    NEWS_TAB("news_tab_placement"),
    NOTIFICATION_PANEL("notification_panel_placement"),
    SEARCH("search_activity_placement"),
    /**
     * The key does not follow the constant name, so matching by string needs
     * "inbox_tab_placement".
     */
    UNIQUE_CONTENT("inbox_tab_placement"),
    WALKTHROUGH("walkthrough_placement"),
    CLEAR_NOTIFICATIONS("clear_notifications_placement"),
    CONTACT_BLOCKING("contact_blocking_placement"),
    REMINDER_TAB("reminder_placement"),
    EMAIL_SETTING("email_setting_placement"),
    WALKTHROUGH_EMAIL_VIEW("walkthrough_email_view"),
    INBOX_FRAGMENT("inbox_fragment"),
    EMAIL_NOTIFICATION("email_notification"),
    RESPONSE_REMINDER_NOTIFICATION("response_reminder_notification"),
    HOME_BUTTON_SEARCH("home_button_search_placement"),
    OAUTH_FALLBACK("oauth_fallback_placement"),
    PERSONAL_HUB("personal_hub_placement"),
    EMAIL_NAV("email_navigation_placement"),
    EMAILTUTORIAL("email_tutorial_placement"),
    EMAIL_PERSONALHUB("email_personal_hub"),
    EMAIL_DETAIL("email_detail_view"),
    EMAIL_COMPOSER("email_composer_view"),
    HIDE_APPS_VIEW("hide_apps_placement"),
    POLLING_SERVICE("email_polling_service"),
    CALENDAR_DIALOG("calendar_event_dialog"),
    PUB_SUB("email_pub_sub"),
    OUTLOOK_SUB("outlook_sub"),
    YAHOO_SUB("yahoo_sub"),
    /**
     * These three keys include "admob" and "interstitial", unlike the other entries.
     */
    ARTICLE_NOTIFICATION_PANEL_CLICK("admob_article_notification_panel_click_interstitial_placement"),
    ARTICLE_NOTIFICATION_PANEL_SWIPE_DOWN("admob_article_notification_panel_swipe_down_interstitial_placement"),
    ARTICLE_NOTIFICATION_PANEL_SEARCH_BAR("admob_article_notification_panel_search_bar_interstitial_placement"),
    /**
     * The semicolon ends the entry list and is needed only if members are added below.
     */
    APP_VIEW_CUSTOM_EVENT("app_view_custom_event_placement");
}
