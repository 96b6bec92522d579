/*
 * Callback deciding, per position and date, whether an item is selectable.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import java.util.Date

interface CalendarSelectionManager {
    fun canBeItemSelected(position: Int, date: Date): Boolean
}
