/*
 * Polls a remote endpoint for app update settings on a coroutine and hands the parsed result to
 * Remote. startChecker runs one check straight away, then repeats after a wait read from the
 * current configuration. checkAndUpdate builds the request URL from the Core app configuration and
 * fetches it. It stores an AppUpdate only when every field parses.
 */
package com.rm.remoteconfig.appupdates

import android.content.Context
import android.util.Log
import com.rm.coreconfig.BuildConfig
import com.rm.coreconfig.Core
import com.rm.net.NetworkUtility
import com.rm.remoteconfig.Remote
import com.rm.remoteconfig.appupdates.data.AppUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class UpdatesUtil(
    private val context: Context
) {

    fun startChecker(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            if (!isActive)
                return@launch

            checkAndUpdate()
            while (true) {
                // The interval is read again on each pass, so it can change between checks. A null
                // or 0 value falls back to the default, so 0 gives a 300000 ms wait.
                val interval = (Remote.getConfig(context)?.appUpdate?.clientRefreshInterval
                    ?: DEFAULT_APP_UPDATES_REFRESH_POLL_RATE)
                    .let {
                        if (it == 0L)
                            DEFAULT_APP_UPDATES_REFRESH_POLL_RATE
                        else
                            it
                    }

                // delay is cancellable, so cancelling the scope ends the loop here as well as at
                // the isActive checks.
                delay(interval)

                if (!isActive)
                    return@launch

                checkAndUpdate()
            }
        }
    }

    /**
     * Fetch App Updates Config from SERVER, Parse and Store in [Remote]
     */
    private suspend fun checkAndUpdate() {
        val appUpdate = AppUpdate()

        val url = getAppUpdatesRequestUrl() ?: return
        val successLog = "Successfully fetched config for $url"
        val errorLog = "Unable to fetch config for  $url"

        val response = NetworkUtility().get(url, TAG, successLog, errorLog)
        response?.let {
            try {
                val jsonObject = JSONObject(response)
                // Going through Number accepts either a JSON int or a long, so 60000 and
                // 6000000000 both become Long. A missing key or a wrong type throws, and the catch
                // then skips Remote.update and discards the partly filled object.
                appUpdate.clientRefreshInterval = (jsonObject.get("clientRefreshInterval") as Number).toLong()
                appUpdate.shouldUpdate = jsonObject.get("shouldUpdate") as Boolean
                appUpdate.updateUrl = jsonObject.get("updateUrl") as String
                appUpdate.updateMessage = jsonObject.get("updateMessage") as String

                Remote.update(appUpdate)
                Log.d(TAG, "Successfully parsed app updates config  $appUpdate")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Build the app updates request url, or null when no app config is available
     */
    private fun getAppUpdatesRequestUrl(): String? {
        val config = Core.getConfigInternal(BuildConfig::class.java) ?: return null
        config.app?.let {
            val versionName =
                it.versionName?.replace("-DEBUG", "")

            return "https://config.vendor.example/AppUpdateConfig/shouldUpdate?productId=${it.productId}" +
                "&uuid=${it.uuid}" +
                "&userClass=${it.userClass}" +
                "&pubId=${it.pubId}" +
                "&applicationId=${it.applicationId}" +
                "&versionCode=${it.versionCode}" +
                "&appVersion=${versionName}" +
                "&device=${it.device}" +
                "&apiLevel=${it.apiLevel}"
        }
        return null
    }

    companion object {
        private const val TAG = "AppUpdatesUtil"
        /**
         * Five minutes in milliseconds, which is 300000.
         */
        private const val DEFAULT_APP_UPDATES_REFRESH_POLL_RATE = 5 * 60 * 1000L
    }
}
