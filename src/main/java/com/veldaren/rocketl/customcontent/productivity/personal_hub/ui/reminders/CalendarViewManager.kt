/*
 * Callback pair: one returns a layout resource id for a date's view, the other binds the date into
 * a holder.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import java.util.Date

interface CalendarViewManager {

    fun setCalendarViewResourceId(position: Int, date: Date, isSelected: Boolean):Int

    fun bindDataToCalendarView(holder: SingleRowCalendarAdapter.CalendarViewHolder, date: Date, position: Int, isSelected:Boolean)
}
