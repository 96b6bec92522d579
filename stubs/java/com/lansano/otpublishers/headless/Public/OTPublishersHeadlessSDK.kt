// Stand-in for the consent SDK (not served here; its servers cannot be reached). Only the members
// the app calls. startSDK answers at once from the app's side (no download); the consent banner is
// a plain dialog with "accept all" / "reject all"; the choice is stored in this SDK's preferences,
// read back per consent group, and announced with the "OTConsentUpdated" broadcast.
package com.lansano.otpublishers.headless.Public

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.lansano.otpublishers.headless.R

class OTPublishersHeadlessSDK(context: Context) {

    private val appContext: Context = context.applicationContext
    private val prefs: SharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val eventListeners = mutableListOf<OTEventListener>()

    fun startSDK(domainUrl: String, domainId: String, languageCode: String, params: Any?, callback: OTCallback) {
        prefs.edit()
            .putString(KEY_DOMAIN_URL, domainUrl)
            .putString(KEY_DOMAIN_ID, domainId)
            .putString(KEY_LANGUAGE, languageCode)
            .apply()
        OTLogger.a(TAG, "startSDK $domainId ($languageCode)")
        callback.onSuccess(OTResponse("OTSuccess", 200, "Consent data ready", "{\"shouldShowBanner\":${shouldShowBanner()}}"))
    }

    /** The banner is due until the person has answered it once. */
    fun shouldShowBanner(): Boolean = !prefs.getBoolean(KEY_INTERACTED, false)

    fun addEventListener(listener: OTEventListener) {
        eventListeners.add(listener)
    }

    /** 1 consent given, 0 refused, -1 not asked yet. The strictly necessary group C0001 is always 1 once asked. */
    fun getConsentStatusForGroupId(groupId: String): Int = prefs.getInt(KEY_STATUS + groupId, -1)

    fun showBannerUI(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.ot_banner_title)
            .setMessage(R.string.ot_banner_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ot_banner_accept_all) { _, _ ->
                saveConsent(true)
                eventListeners.toList().forEach { it.onBannerClickedAcceptAll() }
                onBannerClosed()
            }
            .setNegativeButton(R.string.ot_banner_reject_all) { _, _ ->
                saveConsent(false)
                eventListeners.toList().forEach { it.onBannerClickedRejectAll() }
                onBannerClosed()
            }
            .show()
        eventListeners.toList().forEach { it.onShowBanner(OTUIDisplayReason(101, "Banner shown on request")) }
    }

    private fun saveConsent(allowAll: Boolean) {
        val editor = prefs.edit().putBoolean(KEY_INTERACTED, true)
        for (group in GROUPS) {
            editor.putInt(KEY_STATUS + group, if (group == GROUP_NECESSARY || allowAll) 1 else 0)
        }
        editor.commit()
    }

    private fun onBannerClosed() {
        eventListeners.toList().forEach { it.onHideBanner() }
        appContext.sendBroadcast(Intent(ACTION_CONSENT_UPDATED).setPackage(appContext.packageName))
        eventListeners.toList().forEach { it.allSDKViewsDismissed("Banner") }
    }

    companion object {
        private const val TAG = "OTPublishersHeadlessSDK"
        private const val PREFS_NAME = "com.lansano.otpublishers.headless.consent"
        private const val KEY_DOMAIN_URL = "domain_url"
        private const val KEY_DOMAIN_ID = "domain_id"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_INTERACTED = "banner_interacted"
        private const val KEY_STATUS = "status_"
        private const val ACTION_CONSENT_UPDATED = "OTConsentUpdated"
        private const val GROUP_NECESSARY = "C0001"
        private val GROUPS = listOf("C0001", "C0002", "C0003", "C0004", "C0005")
    }
}
