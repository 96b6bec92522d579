package com.zaldario.tracking

import android.app.AlertDialog
import android.content.Context
import android.telephony.TelephonyManager
import com.zaldario.email.R
import java.util.Locale

/**
 * GDPR: whether the device is in the European Economic Area, and the user's consent to event
 * tracking there, asked for once in a form that links the privacy terms and kept after that.
 * [debugGdpr] treats every device as inside the EEA.
 */
class GdprHelper(
    context: Context,
    adMobPublisherId: String,
    private val privacyTermsUrl: String,
    private val debugGdpr: Boolean
) {
    private val context = context.applicationContext
    private val prefs = this.context.getSharedPreferences(TrackingHelper.PREFS, Context.MODE_PRIVATE)

    /** Decided from the SIM's country, else the network's, else the locale's. */
    fun isInEuropeanEconomicArea(callback: GdprLocationCallback?) {
        val telephony = context.getSystemService(TelephonyManager::class.java)
        val country = listOf(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }.orEmpty().uppercase(Locale.ROOT)
        callback?.onLocationDetermined(debugGdpr || country in EEA_COUNTRIES)
    }

    /** Granted only when the user agreed in the form; not asked yet counts as denied. */
    fun hasGrantedGdprConsent(callback: GdprConsentCallback?) {
        if (prefs.getBoolean(KEY_CONSENT, false)) callback?.onConsentGranted() else callback?.onConsentDenied()
    }

    /** Shows the consent form over [context], an activity, and keeps the answer. */
    fun requestGdprConsent(context: Context, callback: GdprConsentCallback?) {
        try {
            AlertDialog.Builder(context)
                .setTitle(R.string.gdpr_consent_title)
                .setMessage(context.getString(R.string.gdpr_consent_message, privacyTermsUrl))
                .setPositiveButton(R.string.gdpr_consent_agree) { _, _ ->
                    prefs.edit().putBoolean(KEY_CONSENT, true).apply()
                    callback?.onConsentGranted()
                }
                .setNegativeButton(R.string.gdpr_consent_disagree) { _, _ ->
                    prefs.edit().putBoolean(KEY_CONSENT, false).apply()
                    callback?.onConsentDenied()
                }
                .setCancelable(false)
                .show()
        } catch (e: RuntimeException) {
            callback?.onConsentError(e.message)
        }
    }

    companion object {
        private const val KEY_CONSENT = "gdpr_consent"

        /** The EU member states, Iceland, Liechtenstein and Norway, by ISO 3166 code. */
        private val EEA_COUNTRIES = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"
        )
    }
}
