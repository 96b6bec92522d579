/*
 * Resolves which AdMob ad unit ID to request for a given placement. getAdUnitId picks one of five
 * per-country lookup functions using the country code from AdMobUtility. Each function maps a
 * Placement to a unit ID read from string resources, or to a hard-coded ID for UNIQUE_CONTENT.
 * Resources are reached through a weak reference to the constructor's Context, so a lookup can
 * yield null once that Context has been collected. The app-open unit is handled separately and
 * reads the Context directly.
 */
package com.veldaren.rocketl.ads

import android.content.Context
import android.content.res.Resources
import com.zaldario.email.R
import java.lang.ref.WeakReference
import java.util.Random

/**
 * Holds the Context twice: strongly, as the constructor property that getAppOpenAdUnitId reads,
 * and weakly in contextReference, which every interstitial lookup reads.
 */
class AdmobInterstitialManagerUtils(private val context: Context) {
    /**
     * Never reassigned here. Once the reference is cleared, each resource-backed branch returns
     * null instead of throwing.
     */
    private var contextReference = WeakReference(context)

    /**
     * Any country value other than IN, AU, NZ and CA falls to the default function. The NZ, AU, CA
     * and default functions currently give identical results. IN differs only for UNIQUE_CONTENT.
     * A placement added or changed in one function must therefore be repeated in all five to keep
     * countries in step.
     */
    fun getAdUnitId(placement: Placement): String? {
        return when (AdMobUtility.getCountryLocation()) {
            "IN" -> getINInterstitialAdUnitId(placement)
            "AU" -> getAUInterstitialAdUnitId(placement)
            "NZ" -> getNZInterstitialAdUnitId(placement)
            "CA" -> getCAInterstitialAdUnitId(placement)
            else -> getInterstitialAdUnitId(placement)
        }
    }

    /** The app-open ad unit, one for every placement. */
    fun getAppOpenAdUnitId(placement: Placement): String =
        context.resources.getString(R.string.admob_app_open_unit_id)

    /**
     * Used when the country code is NZ. Returns null for any placement not listed. It also returns
     * null for the resource-backed placements when the Context is gone.
     */
    private fun getNZInterstitialAdUnitId(placement: Placement): String? {
        // Read once per call. A null here passes through the safe calls below rather than causing
        // a crash.
        val resources = contextReference.get()?.resources
        return when (placement) {
            Placement.NEWS_TAB -> {
                resources?.getString(R.string.admob_news_tab_interstitial_unit_id)
            }
            Placement.SEARCH -> {
                resources?.getString(R.string.admob_search_interstitial_unit_id)
            }
            Placement.HOME_BUTTON_SEARCH -> {
                resources?.getString(R.string.admob_home_button_search_interstitial_unit_id)
            }
            Placement.UNIQUE_CONTENT -> {
                // Picks one of two fixed unit IDs with equal odds on every call, so repeated
                // requests for this placement split roughly half and half between them. This
                // branch does not touch resources, so it still returns a value after the Context
                // is collected.
                if (Random().nextInt(2) == 0) {
                    "ca-app-pub-0000000000000000/0000000001"
                } else {
                    "ca-app-pub-0000000000000000/0000000002"
                }
            }
            Placement.EMAIL_PERSONALHUB -> {
                resources?.getString(R.string.admob_personal_hub_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_CLICK -> {
                resources?.getString(R.string.admob_article_notification_panel_click_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_SWIPE_DOWN -> {
                resources?.getString(R.string.admob_article_notification_panel_swipe_down_interstitial_unit_id)
            }
            else -> null
        }
    }

    /**
     * Same mapping as the NZ function, kept as a separate function for the AU country code.
     */
    private fun getAUInterstitialAdUnitId(placement: Placement): String? {
        val resources = contextReference.get()?.resources
        return when (placement) {
            Placement.NEWS_TAB -> {
                resources?.getString(R.string.admob_news_tab_interstitial_unit_id)
            }
            Placement.SEARCH -> {
                resources?.getString(R.string.admob_search_interstitial_unit_id)
            }
            Placement.HOME_BUTTON_SEARCH -> {
                resources?.getString(R.string.admob_home_button_search_interstitial_unit_id)
            }
            Placement.UNIQUE_CONTENT -> {
                // Same even random split between the two fixed IDs as in the other non-IN
                // functions.
                if (Random().nextInt(2) == 0) {
                    "ca-app-pub-0000000000000000/0000000001"
                } else {
                    "ca-app-pub-0000000000000000/0000000002"
                }
            }
            Placement.EMAIL_PERSONALHUB -> {
                resources?.getString(R.string.admob_personal_hub_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_CLICK -> {
                resources?.getString(R.string.admob_article_notification_panel_click_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_SWIPE_DOWN -> {
                resources?.getString(R.string.admob_article_notification_panel_swipe_down_interstitial_unit_id)
            }
            else -> null
        }
    }

    /**
     * Same mapping as the NZ and AU functions, used for the CA country code.
     */
    private fun getCAInterstitialAdUnitId(placement: Placement): String? {
        val resources = contextReference.get()?.resources
        return when (placement) {
            Placement.NEWS_TAB -> {
                resources?.getString(R.string.admob_news_tab_interstitial_unit_id)
            }
            Placement.SEARCH -> {
                resources?.getString(R.string.admob_search_interstitial_unit_id)
            }
            Placement.HOME_BUTTON_SEARCH -> {
                resources?.getString(R.string.admob_home_button_search_interstitial_unit_id)
            }
            Placement.UNIQUE_CONTENT -> {
                // A new Random is created per call; nextInt(2) yields 0 or 1, so each ID is chosen
                // about half the time.
                if (Random().nextInt(2) == 0) {
                    "ca-app-pub-0000000000000000/0000000001"
                } else {
                    "ca-app-pub-0000000000000000/0000000002"
                }
            }
            Placement.EMAIL_PERSONALHUB -> {
                resources?.getString(R.string.admob_personal_hub_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_CLICK -> {
                resources?.getString(R.string.admob_article_notification_panel_click_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_SWIPE_DOWN -> {
                resources?.getString(R.string.admob_article_notification_panel_swipe_down_interstitial_unit_id)
            }
            else -> null
        }
    }

    /**
     * Differs from the other functions only in UNIQUE_CONTENT, which always returns one fixed ID
     * instead of a random pick between two.
     */
    private fun getINInterstitialAdUnitId(placement: Placement): String? {
        val resources = contextReference.get()?.resources
        return when (placement) {
            Placement.NEWS_TAB -> {
                resources?.getString(R.string.admob_news_tab_interstitial_unit_id)
            }
            Placement.SEARCH -> {
                resources?.getString(R.string.admob_search_interstitial_unit_id)
            }
            Placement.HOME_BUTTON_SEARCH -> {
                resources?.getString(R.string.admob_home_button_search_interstitial_unit_id)
            }
            Placement.UNIQUE_CONTENT -> {
                //following is a dedicated admob unique content ad unit ID for India
                "ca-app-pub-0000000000000000/0000000003"
            }
            Placement.EMAIL_PERSONALHUB -> {
                resources?.getString(R.string.admob_personal_hub_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_CLICK -> {
                resources?.getString(R.string.admob_article_notification_panel_click_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_SWIPE_DOWN -> {
                resources?.getString(R.string.admob_article_notification_panel_swipe_down_interstitial_unit_id)
            }

            else -> null
        }
    }

    /**
     * Fallback for every country code without its own function. It gives the same mapping as the
     * NZ, AU and CA functions.
     */
    private fun getInterstitialAdUnitId(placement: Placement): String? {
        val resources = contextReference.get()?.resources
        return when (placement) {
            Placement.NEWS_TAB -> {
                resources?.getString(R.string.admob_news_tab_interstitial_unit_id)
            }
            Placement.SEARCH -> {
                resources?.getString(R.string.admob_search_interstitial_unit_id)
            }
            Placement.HOME_BUTTON_SEARCH -> {
                resources?.getString(R.string.admob_home_button_search_interstitial_unit_id)
            }
            Placement.UNIQUE_CONTENT -> {
                // The same two IDs with equal odds as in the country-specific functions other than
                // IN.
                if (Random().nextInt(2) == 0) {
                    "ca-app-pub-0000000000000000/0000000001"
                } else {
                    "ca-app-pub-0000000000000000/0000000002"
                }
            }
            Placement.EMAIL_PERSONALHUB -> {
                resources?.getString(R.string.admob_personal_hub_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_CLICK -> {
                resources?.getString(R.string.admob_article_notification_panel_click_interstitial_unit_id)
            }
            Placement.ARTICLE_NOTIFICATION_PANEL_SWIPE_DOWN -> {
                resources?.getString(R.string.admob_article_notification_panel_swipe_down_interstitial_unit_id)
            }
            else -> null
        }
    }
}
