/*
 * Reports the outcome of the GDPR consent check or the consent form.
 */
package com.zaldario.tracking

interface GdprConsentCallback {
    fun onConsentGranted()

    fun onConsentDenied()

    fun onConsentError(message: String?)
}
