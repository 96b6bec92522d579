/*
 * Builds the FAQ entries from string resources and fills the app name into the format placeholders
 * of some of them. Each getFAQ call reads the resources again and returns a new list of five
 * entries, in order from 1 to 5.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.content.Intent
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp

object EmailFAQUtils {
    fun getFAQ():List<EmailFAQ> {
        val data = mutableListOf<EmailFAQ>()
        // The answer gets the app name twice. String.format ignores extra arguments but throws if
        // the string has more placeholders than arguments.
        data.add(EmailFAQ(1,
            String.format(LauncherApp.application.getString(R.string.FAQ_Q1),LauncherApp.application.getString(R.string.app_name))
            ,String.format(LauncherApp.application.getString(R.string.FAQ_A1),LauncherApp.application.getString(R.string.app_name),LauncherApp.application.getString(R.string.app_name))
        ))
        data.add(EmailFAQ(2,
            LauncherApp.application.getString(R.string.FAQ_Q2)
            ,String.format(LauncherApp.application.getString(R.string.FAQ_A2), LauncherApp.application.getString(R.string.app_name))
        ))
        data.add(EmailFAQ(3,
            String.format(LauncherApp.application.getString(R.string.FAQ_Q3), LauncherApp.application.getString(R.string.app_name))
            ,String.format(LauncherApp.application.getString(R.string.FAQ_A3), LauncherApp.application.getString(R.string.app_name),LauncherApp.application.getString(R.string.app_name))
        ))
        // Question and answer 4 are not formatted, so their resource text is used exactly as it
        // is.
        data.add(EmailFAQ(4,
            LauncherApp.application.getString(R.string.FAQ_Q4)
            ,LauncherApp.application.getString(R.string.FAQ_A4)
        ))
        data.add(EmailFAQ(5,
            String.format(LauncherApp.application.getString(R.string.FAQ_Q5), LauncherApp.application.getString(R.string.app_name))
            ,String.format(LauncherApp.application.getString(R.string.FAQ_A5), LauncherApp.application.getString(R.string.app_name),LauncherApp.application.getString(R.string.app_name))
        ))
        return data
    }


    /**
     * id and intent are private, so outside code can read only question and answer. Still, both
     * private fields take part in equals and hashCode. No entry built above passes an intent.
     */
    data class EmailFAQ(private val id:Int, val question:String, val answer:String,private val intent: Intent? = null)
}
