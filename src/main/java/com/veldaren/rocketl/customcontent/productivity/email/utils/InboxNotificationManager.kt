/*
 * Posts one notification per new email and a grouped summary per account, then records both IDs in
 * InboxRepository. notifyNewMessages first drops an email whose ID matches the last one notified
 * for that account. It then builds a BigTextStyle notification from the sender, subject and
 * snippet, takes the next ID from a counter in default shared preferences, and posts the summary
 * under the same group key. Summary IDs are created once per account and handed to the repository.
 * Callers share one instance through getInstance, and constructing it creates the incoming-email
 * channel.
 */
package com.veldaren.rocketl.customcontent.productivity.email.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.preference.PreferenceManager
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.ads.Placement
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.notifications.NotificationChannels
import com.veldaren.rocketl.util.Utils.trackEvent
import java.util.LinkedHashMap
import java.util.Random

class InboxNotificationManager {
    /**
     * Supplies new summary IDs and PendingIntent request codes; any int, negatives included, can
     * come out.
     */
    private val random: Random = Random()
    private val notificationManager: NotificationManager?
    private var emailChannel: NotificationChannel?
    private val notificationChannel: NotificationChannel
        get() = NotificationChannels.incomingEmailChannel()

    fun notifyNewMessages(mail: Email, placement: Placement, emailAccount: EmailAccount) {
        val context = LauncherApp.application.applicationContext
        val notificationBuilder = NotificationCompat.Builder(context, NotificationChannels.INCOMING_EMAIL_ID)
        val density = context.resources.displayMetrics.density

        //Check if we already sent a notification for this email
        val lastNotificatedId = lastNotificationEmailIdMap[emailAccount.emailAddress]
        // Only the latest emailId per address is kept, in a process-wide map, so a repeat is
        // caught only when it was the most recent email notified for that account. Duplicates from
        // the polling service return without tracking; all others log notification_already_sent.
        if (lastNotificatedId != null && lastNotificatedId == mail.emailId) {
            if (placement != Placement.POLLING_SERVICE) {
                trackEvent(Event("notification_already_sent",
                        EventType.Push,
                        EventImportance.Info,
                        EventActivityLevel.Passive,
                        placement.location))
            }
            return
        }
        // Html.fromHtml decodes markup and entities, so a subject of Q&amp;A shows as Q&A. A null
        // or empty subject becomes an empty string.
        val mailSubject = if (!mail.subject.isNullOrEmpty()) Html.fromHtml(mail.subject ?: "").toString() else ""

        // Strips the quotes and the address part, so a header "Name" <addr> ends as Name followed
        // by a space. A value without < is left unchanged, and only a null from falls back to the
        // email_with_colon string.
        val from = mail.from?.replace("\"", "")?.replaceAfter("<", "")?.replace("<", "")
                ?: context.getString(R.string.email_with_colon)
        val builder = notificationBuilder
                .setTicker(from)
                .setSmallIcon(R.drawable.ic_stat_email_notification)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(from)
                .setContentText(mailSubject)
                .setContentIntent(getPendingIntent(mail.emailId))
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setLargeIcon(ContextCompat.getDrawable(context, R.drawable.ic_app_email)
                        ?.toBitmap((64 * density).toInt(), (64 * density).toInt()))
        builder
                .setGroup("incoming_emails_${emailAccount.emailAddress}")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(0, context.getString(R.string.view_email), getPendingIntent(mail.emailId))
        val bigTextStyle = NotificationCompat.BigTextStyle(builder)

        // The recipient header gets the same quote and address stripping as the sender before it
        // becomes the summary text.
        bigTextStyle.setSummaryText(
                mail.to?.replace("\"", "")?.replaceAfter("<", "")?.replace("<", ""))
                .setBigContentTitle(from)

        // If HTML parsing of the snippet throws, the raw snippet is used instead. Either way the
        // text is subject, newline, snippet and "...", e.g. Hi, then See you...
        try {
            bigTextStyle.bigText(mailSubject + "\n" + Html.fromHtml(mail.snippet ?: "") + "...")
        } catch (throwable: Exception) {
            bigTextStyle.bigText(mailSubject + "\n" + mail.snippet + "...")
        }
        val notification = bigTextStyle.build()!!
        // Lights, sound, vibration and FLAG_AUTO_CANCEL are ORed onto the built notification,
        // keeping any bits the builder already set.
        notification.defaults = notification.defaults or Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The counter advances by two per call: with nothing stored, 247 + 1 + 1 gives 249, then
        // 251 and so on. Once the result reaches 1000 it resets to 247. IDs written here therefore
        // stay within 247..999 and never equal the reminder ID 246 used by InboxAccountWorker.
        var notificationId = sharedPreferences.getInt("email_notification_id", 247) + 1
        notificationId += 1
        val emailNotificationId = if (notificationId >= 1000) 247 else notificationId
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("email_notification_id", emailNotificationId).apply()
        notificationManager?.notify(emailNotificationId, notification)

        //Save notification ids in database in order to cancel them
        val repository = InboxRepository.getRepository(LauncherApp.application)
        // Resolved before the insert so the email's row pairs its own notification ID with the
        // account's summary ID.
        val accountSummaryIdNotification = getSummaryNotificationId(emailAccount, repository)
        repository.insertNotificationID(mail.emailId, emailNotificationId, accountSummaryIdNotification)


        //Create summary notification
        val summaryNotification = NotificationCompat.Builder(context, NotificationChannels.INCOMING_EMAIL_ID)
                .setContentTitle(context.getString(R.string.you_have_incoming_email))
                .setContentText(context.getString(R.string.click_to_see_detail))
                .setSmallIcon(R.drawable.ic_stat_email_notification)
                .setContentIntent(getPendingIntent(mail.emailId))
                .setStyle(NotificationCompat.InboxStyle()
                        .setSummaryText(mail.to)
                        .setBigContentTitle(context.getString(R.string.click_to_see_your_emails)))
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setGroup("incoming_emails_${emailAccount.emailAddress}")
                .setAutoCancel(true)
                .setGroupSummary(true)
                .build()
        notificationManager?.notify(accountSummaryIdNotification, summaryNotification)

        // Recorded only after both notifications and the repository insert, so an exception
        // earlier leaves the email eligible to be notified again.
        lastNotificationEmailIdMap[emailAccount.emailAddress] = mail.emailId

        trackEvent(Event("email_notification_sent",
                EventType.Push,
                EventImportance.Info,
                EventActivityLevel.Passive,
                placement.location))
    }

    /**
     * Returns the account's stored summary ID, which must parse as an int or parseInt throws
     * NumberFormatException. Without one, it generates a random int and hands it to the repository
     * for that account.
     */
    private fun getSummaryNotificationId(account: EmailAccount, repository: InboxRepository): Int {
        val summaryIdString = account.summary_notification_id
        return if (summaryIdString != null) {
            Integer.parseInt(summaryIdString)
        } else {
            val newId = random.nextInt()
            repository.insertSummaryNotificationByAccount(account, newId)
            newId
        }
    }

    /**
     * Each call uses a random request code, so PendingIntents for different emails are unlikely to
     * match. That keeps FLAG_UPDATE_CURRENT from overwriting an earlier notification's email ID
     * extra.
     */
    private fun getPendingIntent(emailId: String?): PendingIntent {
        val intent = Intent(LauncherApp.application, MainLauncher::class.java)
        val extras = Bundle()
        extras.putString("extra_event_source", "inbox_notification_tapped")
        extras.putString("notification_email_id", emailId)
        intent.putExtras(extras).action = "com.zaldario.email.action.VIEW_INBOX"

        return PendingIntent.getActivity(LauncherApp.application, random.nextInt(), intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        private var instance: InboxNotificationManager? = null
        private val lastNotificationEmailIdMap: MutableMap<String, String> = LinkedHashMap()

        /**
         * Double-checked creation: the fast path returns an existing instance without locking. The
         * synchronized block rechecks, so concurrent first calls construct only one manager.
         */
        fun getInstance(): InboxNotificationManager {
            if (instance != null) return instance!!

            synchronized(this) {
                if (instance == null) {
                    instance = InboxNotificationManager()
                }
                return instance!!
            }
        }
    }

    /**
     * Runs before any method can post: gets the system NotificationManager and creates the channel
     * from NotificationChannels.incomingEmailChannel().
     */
    init {
        val manager = LauncherApp.application.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager = manager
        emailChannel = notificationChannel
        manager.createNotificationChannel(emailChannel!!)
    }
}
