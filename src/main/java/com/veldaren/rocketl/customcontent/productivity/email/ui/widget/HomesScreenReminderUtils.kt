/*
 * Builds the text, icon and tap intent for home screen reminder cards, choosing at random among
 * morning, daytime and evening messages. Each builder returns a HomeScreenContent whose intent
 * opens MainLauncher with the inbox-view action; the setup builder also marks its intent with
 * SETUP_EMAIL_ACCOUNT_EXTRA. Two helpers give fixed two- and twenty-four-hour spans in
 * milliseconds.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.widget

import android.content.Intent
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.MainLauncher
import java.util.Random
import java.util.concurrent.TimeUnit

object HomesScreenReminderUtils {

    /**
     * Public intent extra keys; getSetupAccountContent puts SETUP_EMAIL_ACCOUNT_EXTRA with the
     * value true.
     */
    val SHOW_COLOR_PALETTE_PROMPT_EXTRA = "show_color_palette_prompt_extra"
    val SETUP_EMAIL_ACCOUNT_EXTRA = "setup_email_account_extra"

    private val SHOW_PROFILE_PICTURE_PROMPT_EXTRA = "show_profile_picture_prompt_extra"

    /**
     * The message arrays are read from string resources when the object is first touched, so
     * LauncherApp.application must already be set by then.
     */
    private val morningMessages = arrayOf(
        LauncherApp.application.getString(R.string.morning_msg1),
        LauncherApp.application.getString(R.string.morning_msg2),
        LauncherApp.application.getString(R.string.morning_msg3))

    private val dayMessages = arrayOf(
        LauncherApp.application.getString(R.string.day_msg1),
        LauncherApp.application.getString(R.string.day_msg2),
        LauncherApp.application.getString(R.string.day_msg3))


    private val eveningMessages = arrayOf(
        LauncherApp.application.getString(R.string.evening_msg1),
        LauncherApp.application.getString(R.string.evening_msg2),
        LauncherApp.application.getString(R.string.evening_msg3))


    /**
     * Because id is private, callers cannot read it, but it still takes part in equals, hashCode
     * and toString.
     */
    data class HomeScreenContent(private val id: String, val text: String, val intent: Intent, val resId: Int)

    fun getRandomMorningContent(unreadCount: Int) : HomeScreenContent {
        val rand = Random()
        // nextInt(3) yields 0 to 2, so only index 2 reaches the placeholder branch.
        val index = rand.nextInt(morningMessages.size)
        return if (index == 2) {
            val id = "0$index"
            // The third morning message has a "_" placeholder for the unread count
            val count = if (unreadCount > 0) unreadCount.toString() else LauncherApp.application.getString(R.string.a_few)
            // Every underscore is replaced, with case-sensitive matching.
            val text = morningMessages[index].replace("_", count, false)
            HomeScreenContent(id, text, Intent(LauncherApp.application, MainLauncher::class.java).apply {
                action = "com.zaldario.email.action.VIEW_INBOX"
            }, R.drawable.ic_eh_moring_bird)
        } else {
            val id = "0$index"
            val text = morningMessages[index]
            HomeScreenContent(id, text, Intent(LauncherApp.application, MainLauncher::class.java).apply {
                action = "com.zaldario.email.action.VIEW_INBOX"
            }, R.drawable.ic_eh_moring_bird)
        }
    }

    fun getRandomDayContent() : HomeScreenContent {
        val rand = Random()
        // The index is bounded by the evening array's size, so dayMessages must hold at least as
        // many entries as eveningMessages.
        val index = rand.nextInt(eveningMessages.size)
        val id = "0$index"
        val text = dayMessages[index]
        return HomeScreenContent(id, text, Intent(LauncherApp.application, MainLauncher::class.java).apply {
            action = "com.zaldario.email.action.VIEW_INBOX"
        }, R.drawable.ic_eh_alarm_clock)
    }

    fun getRandomEveningContent() : HomeScreenContent {
        val rand = Random()
        val index = rand.nextInt(eveningMessages.size)
        // Evening ids begin with "2", so index 1 gives "21", while morning and day ids begin with
        // "0".
        val id = "2$index"
        val text = eveningMessages[index]
        return HomeScreenContent(id, text, Intent(LauncherApp.application, MainLauncher::class.java).apply {
            action = "com.zaldario.email.action.VIEW_INBOX"
        }, R.drawable.ic_eh_owl_email)
    }

    fun getSetupAccountContent() : HomeScreenContent {
        val text = LauncherApp.application.getString(R.string.action_needed_setup_your_email_account)
        val id = ""
        return HomeScreenContent(id, text, Intent(LauncherApp.application, MainLauncher::class.java).apply {
            action = "com.zaldario.email.action.VIEW_INBOX"
            putExtra(SETUP_EMAIL_ACCOUNT_EXTRA, true)
        }, R.drawable.ic_warning_red)
    }

    fun get2HourLong() : Long {
        // Equals 7,200,000 ms.
        return TimeUnit.HOURS.toMillis(2)
    }

    fun get24HourLong() : Long {
        // Equals 86,400,000 ms.
        return TimeUnit.HOURS.toMillis(24)
    }
}
