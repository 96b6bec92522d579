package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import java.util.Date

/**
 * Told by SingleRowCalendar when a day is selected or deselected. Implementations override only
 * what they need.
 */
interface CalendarChangesObserver {
    /**
     * Called for the newly selected day (isSelected true) and for the day that lost the selection
     * (isSelected false).
     */
    fun whenSelectionChanged(isSelected: Boolean, position: Int, date: Date) {}
}
