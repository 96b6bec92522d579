/*
 * Gives the single-row calendar one layout per date, choosing the selected or the plain item
 * layout from the isSelected flag. It fills each item's two text views with the day number and
 * three-letter day name from DateUtils.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import android.widget.TextView
import com.zaldario.email.R
import java.util.Date
import com.veldaren.rocketl.R as LauncherR

class PersonalHubCalendarViewManager : CalendarViewManager {

    override fun setCalendarViewResourceId(position: Int, date: Date, isSelected: Boolean) =
        if (isSelected) R.layout.item_selected_calendar_date else R.layout.item_calendar_date

    override fun bindDataToCalendarView(holder: SingleRowCalendarAdapter.CalendarViewHolder, date: Date, position: Int, isSelected: Boolean) {
        // The view IDs come from the launcher's R while the layouts come from the email module's
        // R, so both item layouts must contain these two IDs.
        holder.itemView.findViewById<TextView>(LauncherR.id.tv_date_calendar_item).text = DateUtils.getDayNumber(date)
        holder.itemView.findViewById<TextView>(LauncherR.id.tv_day_calendar_item).text = DateUtils.getDay3LettersName(date)
    }
}
