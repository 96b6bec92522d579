/*
 * On construction, asks AppUpdater to push an update notification only when at least a full day
 * has passed since the last recorded push. The listener given to AppUpdater sends each event to
 * Utils.trackEvent as a passive info push event. When the event is the notification-pushed one,
 * the listener also stores the current time in shared preferences. hasOneDayPassed reads that time
 * back on later constructions.
 */
package com.veldaren.rocketl.updates

import android.content.Context
import android.content.SharedPreferences
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.util.Utils
import com.rm.remoteconfig.appupdates.AppUpdater
import com.rm.tracking.EventTrackingListener
import java.util.concurrent.TimeUnit
import timber.log.Timber

class CheckAppUpdates(private val context: Context) {
    companion object{
        /**
         * Preference key holding the epoch millis of the last pushed update notification.
         */
        private const val LAST_NOTIF_PUSHED = "last_notif_pushed_time"
    }

    init {
        val listener = object : EventTrackingListener {
            override fun track(event: String, source: String?, otherProps: HashMap<String, String>?) {
                Timber.d("An event track request has been made $event")
                // A null otherProps becomes an empty map.
                val ev = Event(event, EventType.Push,
                    EventImportance.Info, EventActivityLevel.Passive, source, otherProps ?: hashMapOf())
                Utils.trackEvent(ev)
                if (event == "rc_app_updates_notification_pushed"){
                    notificationPushed()
                }
            }
        }

        Timber.d("CheckAppUpdates ::: has permissions ${hasRequiredPermissions()} ::: has one day passed ${hasOneDayPassed()}")
        if (hasRequiredPermissions() && hasOneDayPassed()) {
            AppUpdater(context, listener).pushUpdateIfAvailable()
        }
    }

    private fun notificationPushed() {
        val sharedPrefs = getPrefs(context)
        sharedPrefs?.edit()
            ?.putLong(LAST_NOTIF_PUSHED, System.currentTimeMillis())
            ?.apply()
    }

    /**
     * True when no push is stored. Otherwise it needs toDays(diff) of at least 1: a diff of 23h59m
     * gives 0 (false), and 25h gives 1 (true). A clock set back before the stored time gives a
     * negative diff and false.
     */
    private fun hasOneDayPassed(): Boolean {
        val sharedPrefs = getPrefs(context)
        var hasOneDayPassed = true

        sharedPrefs?.let {
            if (it.contains(LAST_NOTIF_PUSHED)) {
                val lastNotifTime = sharedPrefs.getLong(LAST_NOTIF_PUSHED, 0)
                val currentTime = System.currentTimeMillis()
                val diff = currentTime - lastNotifTime

                if (TimeUnit.MILLISECONDS.toDays(diff) < 1) {
                    hasOneDayPassed = false
                }
            }
        }

        return hasOneDayPassed
    }

    private fun getPrefs(context: Context): SharedPreferences? {
        // File name matches the default preferences pattern, the package name plus "_preferences".
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    private fun hasRequiredPermissions(): Boolean {
        return true
    }

}
