package com.zaldario.tracking

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Retention milestones: the app still in use 1, 3, 7, 14 and 30 days after it was installed.
 * Each milestone is tracked once, as the event "retention_day_<n>", when the first event after
 * that day goes out.
 */
class RetentionTracking(private val context: Context) {

    interface RetentionMilestoneListener {
        fun onRetentionMilestone(day: Int)
    }

    private val prefs = context.getSharedPreferences(TrackingHelper.PREFS, Context.MODE_PRIVATE)
    private var listener: RetentionMilestoneListener? = null

    fun setRetentionMilestoneListener(listener: RetentionMilestoneListener) {
        this.listener = listener
    }

    @Synchronized
    fun checkForPendingRetentionEvents(tracker: RMTracking) {
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed)
        for (day in MILESTONES) {
            val key = "retention_day_$day"
            if (days >= day && !prefs.getBoolean(key, false)) {
                prefs.edit().putBoolean(key, true).apply()
                listener?.onRetentionMilestone(day)
                tracker.trackEvent(key)
            }
        }
    }

    companion object {
        private val MILESTONES = intArrayOf(1, 3, 7, 14, 30)
    }
}
