/*
 * Supplies feature switches for the launcher and the email home screen. Most of them read one key
 * from the injected FirebaseRemoteConfig on every call. Several compare the device API level with
 * getApiLimit, and a few return constants. getKWBUITestConfig also reconciles a remote value with
 * a bucket stored in default SharedPreferences, so the result stays stable between calls.
 */
package com.veldaren.rocketl.experiments

import android.graphics.Color
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp

import java.util.HashMap
import java.util.Locale

import kotlin.random.Random

class ExperimentManager(private val remoteConfig: FirebaseRemoteConfig) {

    fun getQsbDrawable(): Int = R.drawable.quantum_panel_shape_squared


    /**
     * Returns a new empty map on each read, so nothing put into it is kept.
     */
    val configMap: HashMap<String, String> get() {
        return HashMap<String, String>()
    }

    fun hideLauncherIconsAllApps(): Boolean {
        return remoteConfig.getBoolean("hide_launcher_icons_all_apps")
    }

    fun getHomepageLayout(): String {
        // A fetch time of -1 means none has been recorded, so "not_set" is returned instead of the
        // key's value.
        return if (remoteConfig.info.fetchTimeMillis == -1L){
            "not_set"
        } else {
            remoteConfig.getString("default_homepage_layout")
        }
    }
    fun showIconTitleOnHotseat(): Boolean {
        // Inverse of removeHotseatPadding: true only below API 28, for example true on 27 and
        // false on 28.
        return Build.VERSION.SDK_INT < getApiLimit()
    }

    fun shouldShowYahooAdInInbox(): String {
        return remoteConfig.getString("email_should_show_yahoo_inbox")
    }

    /**
     * Keeps a sticky bucket under "kwb_ui_test", where -1 means unset on either side. Cases: both
     * -1 gives a random 0, 1 or 2, which is saved. Stored -1 with remote 2 saves 2. Stored 1 with
     * remote -1 keeps 1. Stored 1 with remote 2 saves 2. Equal values are returned unchanged.
     */
    fun getKWBUITestConfig(): Int {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext)
        var storedConfig = sharedPref.getInt("kwb_ui_test", -1)
        var remoteConfigValue = remoteConfig.getLong("email_home_kwb_ui_test").toInt()
        when {
            (storedConfig == -1 && remoteConfigValue == -1) -> {
                storedConfig = Random.nextInt(0, 3)
                PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext).edit().putInt("kwb_ui_test", storedConfig).apply()
                return storedConfig
            }
            (storedConfig == -1 && remoteConfigValue != -1) -> {
                PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext).edit().putInt("kwb_ui_test", remoteConfigValue).apply()
                return remoteConfigValue
            }
            (storedConfig == -1 || remoteConfigValue == -1) -> {
                return storedConfig
            }
            (storedConfig != remoteConfigValue) -> {
                PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext).edit().putInt("kwb_ui_test", remoteConfigValue).apply()
                return remoteConfigValue
            }
            else -> return storedConfig
        }
    }

    fun removeHotseatPadding(): Boolean {
        return Build.VERSION.SDK_INT >= getApiLimit()
    }

    fun getAllAppsBackgroundColor(): Int {
        return if (Build.VERSION.SDK_INT >= getApiLimit()) {
            // Below API 28 the resource color is always used. Otherwise parseColor accepts forms
            // such as "#RRGGBB" and throws IllegalArgumentException on other text, which falls
            // back to the resource color.
            val colorFromRemote = remoteConfig.getString("all_apps_background_color")
            //If remoteConfig color available then return else return default color
            if (colorFromRemote.isNotBlank()) {
                try {
                    Color.parseColor(colorFromRemote)
                } catch (e: IllegalArgumentException) {
                    ContextCompat.getColor(LauncherApp.application.applicationContext, R.color.all_apps_container_color)
                }
            } else {
                ContextCompat.getColor(LauncherApp.application.applicationContext, R.color.all_apps_container_color)
            }
        } else {
            ContextCompat.getColor(LauncherApp.application.applicationContext, R.color.all_apps_container_color)
        }
    }

    fun isAllAppsDarkStatusBar(): Boolean {
        return Build.VERSION.SDK_INT >= getApiLimit()
    }

    /**
     * Used to make AllApps search background white or dark color
     * */
    fun isAllAppsSearchDark(): Boolean {
        return Build.VERSION.SDK_INT >= getApiLimit()
    }

    /**
     * Used to make AllApps recent apps and label text color to dark
     * */
    fun isAllAppsIconTextDark(): Boolean {
        return Build.VERSION.SDK_INT >= getApiLimit()
    }

    /**
     * return true to modify the home screen layout
     * */
    fun isHomeLayoutModern(): Boolean {
        return Build.VERSION.SDK_INT >= getApiLimit()
    }

    /**
     * return true for using the facebook mediation unit id
     * */
    fun shouldUseFacebookMediationAdunit(): Boolean {
        val chance = remoteConfig.getLong("email_facebook_mediation_chance")
        // (0..100).random() draws from 0 to 100 inclusive, 101 values. So chance 100 is always
        // true, chance 0 is true only on a draw of 0, and chance 50 is true for 51 of the 101
        // draws.
        return chance >= (0..100).random()
    }

    fun isEmailHomeScreenNotificationEnabled(): Boolean {
        return remoteConfig.getBoolean("email_homescreen_email_notification_enabled")
    }

    fun isDevicePixel(): Boolean {
        // Lowercasing with Locale.ROOT keeps the check independent of the device language, and a
        // match on either field is enough.
        if (Build.BRAND.toLowerCase(Locale.ROOT) == "google" || Build.MANUFACTURER.toLowerCase(Locale.ROOT) == "google")
            return true
        return false
    }

    fun isDeviceSamsung(): Boolean {
        if (Build.BRAND.toLowerCase(Locale.ROOT) == "samsung" || Build.MANUFACTURER.toLowerCase(Locale.ROOT) == "samsung")
            return true
        return false
    }

    fun setEmailRateImageTest(): String {
        return remoteConfig.getString("email_rate_image_test")
    }

    fun showDefaultOverlayEmail(): String {
        return remoteConfig.getString("show_default_overlay_email")
    }

    val feedNativeAdpAdFrequency: Int get() {
        // toInt keeps only the low 32 bits of the remote long.
        return remoteConfig.getLong("feed_adp_native_ad_frequency").toInt()
    }

    val feedNativeAdpAdPageSize: Int get() {
        return remoteConfig.getLong("feed_adp_native_ad_page_size").toInt()
    }

    val feedNativeAdpAdCTA: String? get() {
        val cta = remoteConfig.getString("feed_adp_native_ad_cta")
        // A blank value becomes null, so callers can treat an empty key as unset.
        return if (cta.isNullOrBlank()) null else cta
    }

    val feedNativeAdpAdColorScheme: String get() {
        return remoteConfig.getString("feed_adp_native_ad_color")
    }

    val feedNativeAdpAdImage: String? get() {
        val image = remoteConfig.getString("feed_adp_native_ad_image")
        // Same rule as the CTA: a blank value becomes null.
        return if (image.isNullOrBlank()) null else image
    }

    val feedNativeAdpAdTextColor: String get() {
        return remoteConfig.getString("feed_adp_native_ad_color_text")
    }

    /**
     * Returned as a Long without conversion, unlike the Int feed values above.
     */
    val minEmailHomeAdmobInterstitialFCAP: Long get() {
        return remoteConfig.getLong("email_admob_min_interstitial_fcap")
    }

    /** The colour-palette prompt flow of the personal hub ("adaptive" chains it after the profile picture). */
    val emailColorPaletteFlow: String get() {
        return remoteConfig.getString("email_color_palette_flow")
    }

    /**
     * Always true, whatever remote config holds. isFeedNativeAdpAdEnabled below behaves the same
     * way.
     */
    fun showHomeBtnSearch(): Boolean {
        return true
    }

    val isFeedNativeAdpAdEnabled: Boolean get() {
        return true
    }

    /**
     * One threshold for every API-gated switch here: Android 9 (P, API 28).
     */
    private fun getApiLimit(): Int {
        return Build.VERSION_CODES.P
    }

    companion object
}
