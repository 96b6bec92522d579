/*
 * Static helpers for AdMob reporting. trackAdResponseInfo turns each adapter result in a
 * ResponseInfo into one tracking event tagged with the response id. getCountryLocation reads the
 * SIM's country code.
 */
package com.veldaren.rocketl.ads

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.ResponseInfo
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.util.Utils
import java.util.HashMap
import java.util.Locale
import timber.log.Timber

class AdMobUtility {

    companion object {
        fun trackAdResponseInfo(responseInfo: ResponseInfo?) {
            // A null ResponseInfo sends nothing; otherwise one event is sent per adapter response,
            // all sharing responseId.
            if (responseInfo != null) {
                val rid = responseInfo.responseId
                val responses = responseInfo.adapterResponses
                for (response in responses) {
                    val map = HashMap<String, String>()
                    map["adapter_name"] = response.adapterClassName
                    map["latency"] = response.latencyMillis.toString()
                    // The trailing toString makes a missing error read as the text "null" instead
                    // of leaving the key out.
                    map["error"] = response.adError?.toString().toString()
                    // A missing or non-String credential fails the cast and lands in the catch. If
                    // pubId succeeds but placement_id fails, the map holds pub_id plus the whole
                    // credentials bundle as text.
                    try {
                        map["pub_id"] = response.credentials["pubId"] as String
                        map["placement_id"] = response.credentials["placement_id"] as String
                    } catch (ex: Exception) {
                        map["credentials"] = response.credentials.toString()
                    }
                    Utils.trackEvent(
                        Event(
                            "admob_adapter_response_info",
                            EventType.System,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            rid,
                            map
                        )
                    )
                }
            }
        }

        fun getCountryLocation(): String? {
            // Uses the application context, so this can be called without an Activity; if the
            // service is unavailable, the result is null.
            val tm: TelephonyManager? = ContextCompat.getSystemService(
                LauncherApp.application.applicationContext,
                TelephonyManager::class.java
            )
            // Locale.ROOT keeps the upper-casing the same under every device language, so "us"
            // always becomes "US".
            val simCountryIso = tm?.simCountryIso?.uppercase(Locale.ROOT)
            Timber.d("Country location is $simCountryIso")
            return simCountryIso
        }
    }
}
