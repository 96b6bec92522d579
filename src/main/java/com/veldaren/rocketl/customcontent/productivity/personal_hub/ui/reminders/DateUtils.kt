/*
 * Formats dates into day, month, year and week strings and builds runs of consecutive days around
 * the current moment, all using the default locale.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.getInstance
import java.util.Date
import java.util.Locale

object DateUtils {

    fun getDayName(date: Date): String =
        SimpleDateFormat("EEEE", Locale.getDefault()).format(date)

    fun getDay3LettersName(date: Date): String =
            SimpleDateFormat("EE", Locale.getDefault()).format(date)

    fun getMonthNumber(date: Date): String =
        SimpleDateFormat("MM", Locale.getDefault()).format(date)

    fun getMonthName(date: Date): String =
        SimpleDateFormat("MMMM", Locale.getDefault()).format(date)

    fun getYear(date: Date): String =
        SimpleDateFormat("yyyy", Locale.getDefault()).format(date)


    fun getDayNumber(date: Date): String =
        SimpleDateFormat("dd", Locale.getDefault()).format(date)

    /**
     * The week number follows the default Calendar's locale rules for week start and first week.
     */
    fun getNumberOfWeek(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val week = calendar.get(Calendar.WEEK_OF_YEAR)
        return week.toString()
    }

    /**
     * Each step advances one day before adding, so today is excluded; count 3 gives tomorrow
     * through three days ahead at the current clock time, and count 0 or less gives an empty list.
     */
    fun getFutureDates(count: Int): List<Date> {
        val dates = arrayListOf<Date>()
        val cal = getInstance(Locale.getDefault())

        for (i in 0 until count) {
            cal.add(DAY_OF_MONTH, 1)
            dates.add(cal.time)
        }
        return dates
    }

    /**
     * Mirrors getFutureDates backward, so the list starts at yesterday and runs older.
     */
    fun getPastDates(count: Int): List<Date> {
        val dates = arrayListOf<Date>()
        val cal = getInstance(Locale.getDefault())

        for (i in 0 until count) {
            cal.add(DAY_OF_MONTH, -1)
            dates.add(cal.time)
        }

        return dates
    }

    /**
     * Past dates are reversed into ascending order; pastCount 2 and futureCount 1 with today gives
     * today-2, today-1, today, today+1.
     */
    fun getDates(pastCount: Int, futureCount:Int, isIncludeToday: Boolean): List<Date> {
        val futureDates =   getFutureDates(futureCount)

        val cal = getInstance(Locale.getDefault())

        val pastDates = getPastDates(pastCount).reversed()
        val allDates = if (isIncludeToday) pastDates + cal.time else pastDates

        return allDates + futureDates
    }
}
