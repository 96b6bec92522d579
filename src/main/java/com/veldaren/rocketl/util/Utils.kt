/*
 * Provides shared launcher helpers: dp-to-pixel conversion, trimming URLs to a domain, building
 * query strings, and sending analytics events. Event tracking converges on trackEvent(Event,
 * Boolean), which first reports any change in default-launcher status as its own event, then tags
 * Crashlytics with the tracker's uuid when one exists, and adds the current default's label when
 * clearDefault is set. It then attaches the A/B test buckets that setTestVariables stores in
 * default shared preferences. Finally it adds the pseudo ID, FCM token and session code, fetching
 * missing ones on a background coroutine under a shared mutex before the event reaches the
 * tracker. setAppSession writes the stored session code that trackEvent reads.
 */
package com.veldaren.rocketl.util

import android.content.res.Resources
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.zaldario.tracking.MinifiedJsonCallback
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.LauncherAppState
import com.veldaren.rocketl.defaultlauncher.DefaultLauncher
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.walkthrough.function_walkthrough.FunctionWalkthroughManager
import cz.msebera.android.httpclient.util.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import timber.log.Timber

object Utils {

    @JvmStatic
    fun convertDpToPixels(dp: Int): Int {
        // Uses system-wide display metrics; adding 0.5 before truncating rounds to nearest for
        // positive values, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28. For negative input
        // toInt truncates toward zero, so -10dp at 1.5 gives -14.
        val px = dp * Resources.getSystem().displayMetrics.density
        return (px + 0.5f).toInt()
    }

    /**
     * Serializes the background fill-in blocks of trackEvent, so each waiting event re-reads
     * preferences only after the previous holder has stored what it fetched.
     */
    private val mutex = Mutex()

    /**
     * Random value in 0 until Int.MAX_VALUE, seeded with the current time; it is separate from the
     * "session_code" string preference, and only setAppSession and updateSession replace it.
     */
    var sessionCode = kotlin.random.Random(System.currentTimeMillis()).nextInt(0, Int.MAX_VALUE)
        private set

    /**
     * Returns at once; the event is built and sent on a new, unreferenced coroutine scope after
     * the delay (10 s by default), so the caller cannot cancel it.
     */
    @JvmStatic
    @JvmOverloads
    fun launchDelayTrackEvent(
        event: String,
        eventSource: String? = null,
        params: Map<String, String>? = null,
        clearDefault: Boolean = false,
        delay: Long = 10000
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            delay(delay)
            Timber.d("delayed event")

            val trackedEvent = Event(
                event,
                EventType.System,
                EventImportance.Info,
                EventActivityLevel.Active,
                eventSource
            )
            if (params != null) {
                trackedEvent.params.putAll(params)
            }
            // clearDefault is passed through, so a false value still runs the default-launcher
            // change check at send time rather than at call time.
            trackEvent(trackedEvent, clearDefault)
        }
    }

    @JvmStatic
    fun trackSearch(query: String, location: String?, searchType: String?) {
        trackSearch(query, location, searchType, null)
    }

    @JvmStatic
    fun trackSearch(query: String, location: String?, searchType: String?, params: Map<String, String>?) {
        trackSearchInternal(query, location, searchType, params)
    }

    /**
     * Later writes win on shared keys: experiment config first, then searchType (stored under two
     * keys), then location, then params. A params entry "searchType" therefore overrides the
     * argument.
     */
    private fun trackSearchInternal(query: String, location: String?, searchType: String?, params: Map<String, String>?) {
        val map = HashMap<String, String>()
        val tracker = (LauncherApp.application as LauncherApp).appComponent.launcherTracker
        val experiments = LauncherAppState.getInstance().experimentManager.configMap
        for (input in experiments.keys) {
            map[input] = experiments[input]!!
        }

        if (searchType != null) {
            map["searchType"] = searchType
            map["event_source"] = searchType
        }

        if (location != null) {
            map["event_location"] = location
        }

        if (params != null && !params.isEmpty()) {
            map.putAll(params)
        }
        tracker.searchTracking(query, map)
    }

    @JvmStatic
    fun getTypeParam(callback: MinifiedJsonCallback?, value: String?) {
        (LauncherApp.application as LauncherApp).appComponent.launcherTracker.tracker.getMinifiedJsonData(callback!!, value, false)
    }

    @JvmStatic
    fun getEventParams(isFirstParam: Boolean = false, callback: ParamsCallback) {
        (LauncherApp.application as LauncherApp).appComponent.launcherTracker.tracker.getDataMap({ dataMap ->
            val sb = StringBuilder(if (isFirstParam) "&" else "?")
            for (key in dataMap.keys) {
                sb.append(key).append("=").append(dataMap[key]).append("&")

            }
            sb.append("isDefault=" + DefaultLauncher.isDefaultLauncher(LauncherApp.application))
            callback.onReady(sb.toString())
        }, false)
    }

    /**
     * A fun interface, so callers can pass a lambda as the callback.
     */
    fun interface ParamsCallback {
        fun onReady(params: String)
    }

    @JvmStatic
    fun getDomainName(url: String): String? {
        var url = url
        val https = url.startsWith("https://")
        val index = url.indexOf('/', 8)
        if (index != -1) url = url.substring(0, index)
        var domain: String? = null
        try {
            val uri = URI(url)
            domain = uri.host
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        // A string without a scheme has no host and is returned truncated, e.g. "example.com/path"
        // gives "example.com".
        if (domain == null || domain.isEmpty()) return url
        return if (https) "https://$domain" else if (domain.startsWith("www.")) domain.substring(4) else domain
    }

    fun removeBracket(payload: String): String {
        var payload = payload
        // Both ends must be brackets; then every bracket anywhere is removed, so "<a<b>" becomes
        // "ab" while "<ab" is unchanged.
        if (payload.startsWith("<") && payload.endsWith(">"))
            payload = payload.replace("<", "").replace(">", "")
        return payload
    }

    @JvmStatic
    fun trackEvent(event: Event) {
        // Uses clearDefault false, so the default-launcher check runs.
        trackEvent(event, false)
    }

    /**
     * Tracks a system event by name, in the form launchDelayTrackEvent builds it, without the
     * delay. Params without a value are left out.
     */
    @JvmStatic
    fun trackEvent(event: String, eventSource: String?, params: Map<String, String?>?, clearDefault: Boolean) {
        val trackedEvent = Event(
            event,
            EventType.System,
            EventImportance.Info,
            EventActivityLevel.Active,
            eventSource
        )
        params?.forEach { (key, value) ->
            if (value != null) {
                trackedEvent.params[key] = value
            }
        }
        trackEvent(trackedEvent, clearDefault)
    }

    @JvmStatic
    fun trackEvent(event: Event, clearDefault: Boolean) {

        val application = LauncherApp.application as LauncherApp
        val tracker = application.appComponent.launcherTracker
        // The nested events below pass clearDefault true, which skips this check, so tracking them
        // cannot recurse. They also get the currentbrowser param.
        if (!clearDefault) {
            if (DefaultLauncher.isDefaultLauncher(application)) {
                if (DefaultLauncher.hasDefaultChanged(application)) {
                    // Stores the flag that the else branch reads back through getCurrentDefault,
                    // so leaving default is reported only after an arrival was recorded.
                    DefaultLauncher.setCurrentDefault(application, true)
                    val src = SettingsItemPresenter.getInstance(application).defaultSource
                    trackEvent(
                        Event(
                            "app_set_default",
                            EventType.System,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            src
                        ), true
                    )
                }
            } else {
                if (DefaultLauncher.getCurrentDefault(application) && !DefaultLauncher.isDefaultLauncher(
                        application
                    )
                ) {
                    DefaultLauncher.setCurrentDefault(application, false)
                    trackEvent(
                        Event(
                            "app_set_undefault",
                            EventType.System,
                            EventImportance.Info,
                            EventActivityLevel.Active,
                            null
                        ), true
                    )
                }
            }
        }

        // Crashlytics tagging runs through the tracker's callback and does not hold up sending the
        // event.
        tracker.tracker.getDataMap({ dataMap ->
            val returnValue = dataMap["uuid"]
            if (returnValue != null) {
                FirebaseCrashlytics.getInstance().setUserId(returnValue)
                FirebaseCrashlytics.getInstance().setCustomKey("uuid", returnValue)
            }
        }, false)

        // Adds the label of the default launcher's resolve info, URL-encoded, so "My Launcher"
        // becomes "My+Launcher". If no resolve info exists or the label encodes to empty,
        // "not_found" is sent instead. Any other exception leaves the param unset.
        if (clearDefault) {
            try {
                val resolveInfo = DefaultLauncher.getDefaultResolveInfo(application)
                if (resolveInfo != null) {
                    val browser = resolveInfo.loadLabel(application.packageManager).toString()
                    try {
                        val params = URLEncoder.encode(browser, "UTF-8")
                        if (params != null && !TextUtils.isEmpty(params)) {
                            event.params["currentbrowser"] = params
                        } else {
                            event.params["currentbrowser"] = "not_found"
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        event.params["currentbrowser"] = "not_found"
                    }

                } else {
                    event.params["currentbrowser"] = "not_found"
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        val adTest = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext)
                .getInt("wt_ad_test", -1)
        // Added only when a bucket has been stored; -1 marks none.
        if (adTest != -1) {
            event.params["wt_ad_test"] = adTest.toString()
        }

        val kwbUiTest = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext)
            .getInt("kwb_ui_test", -1)

       // Always added; setTestVariables stores 0 to 2, and any other value, including an unset -1,
       // is sent as an empty string.
       event.params["kwb_ui_test"] = when(kwbUiTest){
            0 -> "default"
            1 -> "image_right"
            2 -> "image_big_small"
            else -> ""
        }

        val defaultTextTest = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application.applicationContext)
            .getInt("walkthrough_default_text_test", -1)
        // setTestVariables stores 0 to 9 here, so only buckets 0 and 1 get a name; bucket 5, like
        // an unset value, is sent as "".
        event.params["walkthrough_default_text_test"] = when(defaultTextTest){
            0 -> "checklist"
            1 -> "simples_copy"
            else -> ""
        }

        // Attach basic user info to the event

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        val pseudoId = sharedPreferences.getString("pseudo_id", null)
        val firebaseToken = sharedPreferences.getString("fcm_token", null)
        // This local string shadows the Int property sessionCode, which is not read anywhere in
        // this method.
        val sessionCode = sharedPreferences.getString("session_code", null)

        // Fast path: the event is sent synchronously on the calling thread.
        if ((pseudoId != null) && (firebaseToken != null) && (sessionCode != null)) {
            // PseudoID, token & session code are already set, so track the event directly
            event.params["UserPseudoId"] = pseudoId
            event.params["FirebaseToken"] = firebaseToken
            event.params["SessionState"] = sessionCode

            tracker.eventTracking(event)
        } else {
            // One of these values is missing; fetch or default each one before tracking.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                // Slow path: the event is sent later, from an IO thread, once the lock is held and
                // the fetches finish.
                mutex.withLock {
                    // Re-fetch these values for the sake of thread safety
                    var finalPseudoId = sharedPreferences.getString("pseudo_id", null)
                    var finalFirebaseToken = sharedPreferences.getString("fcm_token", null)
                    var finalSessionCode = sharedPreferences.getString("session_code", null)

                    // A failed fetch leaves the value null and unstored, so its param is omitted
                    // and the next event tries again.
                    if (finalPseudoId == null) {
                        try {
                            finalPseudoId = FirebaseAnalytics.getInstance(application).appInstanceId.await()

                            sharedPreferences
                                .edit()
                                .putString("pseudo_id", finalPseudoId)
                                .apply()
                        } catch (e: Exception) {
                            Timber.d("An issue occurred fetching pseudo ID: ${e.message}")
                        }
                    }
                    if (finalFirebaseToken == null) {
                        try {
                            finalFirebaseToken = FirebaseMessaging.getInstance().token.await()

                            sharedPreferences
                                .edit()
                                .putString("fcm_token", finalFirebaseToken)
                                .apply()
                        } catch (e: Exception) {
                            Timber.d("An issue occurred fetching FCM token: ${e.message}")
                        }

                    }
                    if (finalSessionCode == null) {
                        // Without a stored session code, default to the home screen session
                        finalSessionCode = "homescreen"

                        // Once all three values are stored, later events take the fast path.
                        sharedPreferences
                            .edit()
                            .putString("session_code", finalSessionCode)
                            .apply()
                    }

                    if (finalPseudoId != null) {
                        event.params["UserPseudoId"] = finalPseudoId
                    }

                    if (finalFirebaseToken != null) {
                        event.params["FirebaseToken"] = finalFirebaseToken
                    }

                    if (finalSessionCode != null) {
                        event.params["SessionState"] = finalSessionCode
                    }

                    // Sent even if some fetches failed, with only the values that were obtained.
                    tracker.eventTracking(event)
                }
            }
        }
    }

    @JvmStatic
    fun setAppSession(sessionName: String) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(
            LauncherApp.application as LauncherApp
        )
        // A missing stored code reads as "", so a new sessionCode is drawn only when entering
        // "inbox" from another session; repeated "inbox" calls keep the same code.
        if (sessionName == "inbox" && preferences.getString(
                "session_code",
                ""
            ) != "inbox"
        ) sessionCode =
            kotlin.random.Random(System.currentTimeMillis()).nextInt(0, Int.MAX_VALUE)
        // Stored on every call, and read by trackEvent as the SessionState param.
        preferences.edit().putString("session_code", sessionName).apply()
    }

    @JvmStatic
    fun setTestVariables() {
        val kwbUiTest = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application).getInt("kwb_ui_test", -1)
        // Drawn once as 0, 1 or 2, then kept, so a user's bucket stays stable across launches.
        if (kwbUiTest == -1) {
            val random = Random()
            PreferenceManager.getDefaultSharedPreferences(LauncherApp.application).edit().putInt("kwb_ui_test", random.nextInt(3)).apply()
        }

        // Only English-locale users who have not finished the walkthrough get a bucket, drawn once
        // from 0 to 9.
        if (Locale.getDefault().language == "en" && !FunctionWalkthroughManager.hasCompletedWalkthrough(LauncherApp.application)) {

            val preferences = PreferenceManager.getDefaultSharedPreferences(LauncherApp.application)
            if(preferences.getInt("walkthrough_default_text_test", -1) == -1) {
                preferences.edit().putInt(
                    "walkthrough_default_text_test",
                    Random(System.currentTimeMillis()).nextInt(10)
                ).apply()
            }
        }
    }

    fun updateSession() {
        // The seed is the current time, so two calls in the same millisecond produce the same
        // code.
        sessionCode = kotlin.random.Random(System.currentTimeMillis()).nextInt(0, Int.MAX_VALUE)
    }

    @JvmStatic
    fun adpDomainUrl(): String {
        // The result is whatever Hosts.resolve returns for this fixed base URL.
        return Hosts.resolve("https://adp-service.example")
    }
}
