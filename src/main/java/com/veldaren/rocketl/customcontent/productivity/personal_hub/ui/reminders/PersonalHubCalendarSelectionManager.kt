/*
 * Lets the single-row calendar select every date at every position, with no condition.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import java.util.Date

class PersonalHubCalendarSelectionManager : CalendarSelectionManager {
    override fun canBeItemSelected(position: Int, date: Date) = true
}
