/*
 * Turns a calendar invitation, either an iCalendar VEvent from biweekly or a Microsoft Graph
 * Event, into a CalendarEvent that holds only display-ready text. Each factory follows the same
 * path: attendees without the organizer, then start and end times, then recurrence text,
 * description, organizer and location, all packed into the constructor. Both paths share the same
 * output patterns and toFirstUpper. Localized words come from the app's string resources through
 * LauncherApp. Parse failures escape the iCal path, while the Graph path catches them and leaves
 * the time fields empty.
 */
package com.veldaren.rocketl.customcontent.productivity.email.vo

import biweekly.component.VEvent
import biweekly.util.Frequency

import com.microsoft.graph.models.DayOfWeek
import com.microsoft.graph.models.Event
import com.microsoft.graph.models.RecurrencePatternType
import com.microsoft.graph.models.WeekIndex
import com.zaldario.email.R
import com.veldaren.rocketl.LauncherApp

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

/**
 * Every field except the IDs is text that is already formatted. emailID is private but is still a
 * constructor property of a data class, so it takes part in equals, hashCode, toString and copy.
 */
data class CalendarEvent(
    private val emailID: String,
    val eventID: String,
    val eventTitle: String,
    val eventStartTime: String,
    val simpleStartTime: String,
    val eventLocation: String,
    val eventOrganizer: String,
    val eventDescription: String,
    val attendees: String
) {

    /**
     * Both factories call LauncherApp.application.applicationContext.getString for words such as
     * "to", "recurrent" and "organizer", so they depend on that application object being reachable
     * when they run.
     */
    companion object {

        /**
         * Reads start, end and recurrence from the iCal fields, and the date text comes from each
         * value's toString. A weekday text that SimpleDateFormat cannot parse throws
         * ParseException, and nothing here catches it.
         */
        fun fromIcalEvent(emailID: String, event: VEvent): CalendarEvent {
            var attendees = ""
            // An attendee whose email equals the organizer's is dropped. For example, with
            // organizer a@x and attendees a@x, b@x and c@x, the result is "b@x,\nc@x".
            event.attendees?.let { attendeesList ->
                val filteredAttendees =
                    attendeesList.filter { it.email != event.organizer?.email }

                val attendeesBuilder = StringBuilder()
                filteredAttendees.forEach {
                    attendeesBuilder.append(it.email).append(",\n")
                }
                // Strips the trailing ",\n" left by the loop. An empty filtered list leaves length
                // 0, so attendees stays "".
                if (attendeesBuilder.length > 2) {
                    attendeesBuilder.setLength(attendeesBuilder.length - 2)
                }
                attendees = attendeesBuilder.toString()
            }

            val formatter =
                DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
            // A 12-hour clock with an English AM/PM marker, so a wall time of 14:05 prints as
            // "02:05 PM".
            val shortHourFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
            // The newline inside the pattern puts the month abbreviation above the day number. It
            // uses the device locale, unlike the English time formatter above.
            val shortMonthFormatter = DateTimeFormatter.ofPattern("MMM\ndd", Locale.getDefault())
            val calendarListFormatter = DateTimeFormatter.ofPattern("EEE MMM dd", Locale.getDefault())

            // The pattern matches the java.util.Date.toString() layout. The printed wall time is
            // kept and the zone name is dropped. A missing start becomes the text "null", the parse
            // throws, and nothing here catches it, so the whole call fails. An invite without an
            // end lasts its DURATION, or ends when it starts.
            val dateEnd = event.dateEnd?.value ?: event.dateStart?.value?.let { start -> event.duration?.value?.add(start) ?: start }
            val eventStartLocalTime = LocalDateTime.parse(event.dateStart?.value.toString(), formatter)
                .format(shortHourFormatter)
            // Uses the derived dateEnd, so an invite without an end shows its start time twice in
            // the range.
            val eventEndLocalTime = LocalDateTime.parse(dateEnd.toString(), formatter)
                .format(shortHourFormatter)
            // get the date for the simple format event
            val simpleStartTime =
                LocalDateTime.parse(event.dateStart?.value.toString(), formatter)
                    .format(shortMonthFormatter)
                    .uppercase(Locale.ROOT)

            // get the short date for the list format event. if start and end fall on the same day 'date', otherwise 'date to date'
            var eventStartCalendarTime = ""
            // Only the calendar days are compared, not the times. An event ending later the same
            // day gives one day label plus "\n". An overnight event gives "start label <to> end
            // label\n", where <to> is the localized word.
            eventStartCalendarTime =
                if (LocalDate.parse(event.dateStart?.value.toString(), formatter) == LocalDate.parse(
                        dateEnd.toString(),
                        formatter)
                ) {
                    LocalDateTime.parse(event.dateStart?.value.toString(), formatter)
                        .format(calendarListFormatter) + "\n"
                } else {
                    LocalDateTime.parse(event.dateStart?.value.toString(), formatter)
                        .format(calendarListFormatter) + " " + LauncherApp.application.applicationContext.getString(R.string.to) + " " + LocalDateTime.parse(dateEnd.toString(), formatter)
                        .format(calendarListFormatter) + "\n"
                }

            // The pair turns a full English weekday name into its short form. Parsing is
            // case-insensitive, so MONDAY parses and prints as "Mon".
            val fullDayNameFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
            val shortDayNameFormat = SimpleDateFormat("E", Locale.ENGLISH)
            var eventRepeat = ""
            // Recurrence text is built only when the rule, its value and its frequency are all
            // present. Otherwise eventRepeat stays "" and nothing is added after the time range.
            event.recurrenceRule?.let { repeatRule ->
                repeatRule.value?.let { repeatRuleValue ->
                    repeatRuleValue.frequency?.let { freq ->
                        if (freq == Frequency.WEEKLY) {
                            eventRepeat = ""
                            // Only the weekday of each BYDAY entry is used, and any ordinal on it
                            // is ignored. Each name is followed by a space, so MO and WE give "Mon
                            // Wed ".
                            repeatRuleValue.byDay.forEach { day ->
                                eventRepeat += "" + toFirstUpper(
                                    shortDayNameFormat.format(
                                        fullDayNameFormat.parse(
                                            day.day.toString()
                                        )
                                    )
                                ) + " "
                            }
                            eventRepeat = "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + eventRepeat
                        } else if (freq == Frequency.MONTHLY) {
                            eventRepeat = ""
                            repeatRuleValue.byDay.forEach { day ->
                                eventRepeat += "" + toFirstUpper(
                                    shortDayNameFormat.format(
                                        fullDayNameFormat.parse(
                                            day.day.toString()
                                        )
                                    )
                                ) + " "
                            }
                            // The localized day-of word follows the trailing space of the weekday
                            // list, and each month day gets a leading space. BYMONTHDAY 1 and 15
                            // with no BYDAY give "<dayof> 1 15".
                            if (repeatRuleValue.byMonthDay.isNotEmpty()) {
                                eventRepeat += "" + LauncherApp.application.applicationContext.getString(R.string.dayof)
                                repeatRuleValue.byMonthDay.forEach { dom ->
                                    eventRepeat += "" + " $dom"
                                }
                            }
                            // The final form is "\n<recurrent> Monthly <days><dayof> 1 15".
                            // toFirstUpper turns the enum text MONTHLY into "Monthly".
                            eventRepeat = "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + toFirstUpper(freq.toString()) + " " + eventRepeat
                        } else {
                            // Every other frequency, such as DAILY or YEARLY, shows only its name,
                            // for example "\n<recurrent> Daily".
                            eventRepeat = "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + toFirstUpper(freq.toString())
                        }
                    }
                }
            }


            // Both a missing description and an empty one fall back to the localized
            // no_description text.
            val eventDescription =
                event.description?.value?.toString()?.ifEmpty { LauncherApp.application.applicationContext.getString(R.string.no_description) }
                    ?: LauncherApp.application.applicationContext.getString(R.string.no_description)

            val eventId = event.uid?.value ?: ""
            val eventTitle = event.summary?.value ?: ""
            // Joins the pieces into the schedule line, for example "<day label>\n02:00 PM - 03:00
            // PM\n<recurrent> Weekly Mon Wed ".
            val eventStartTimeString =
                "$eventStartCalendarTime$eventStartLocalTime - $eventEndLocalTime$eventRepeat"
            // A missing or empty common name gives "". Otherwise the name is followed by a space
            // and the localized organizer word.
            val eventOrganizer = if (event.organizer?.commonName.isNullOrEmpty()) {
                ""
            } else {
                "${event.organizer?.commonName} ${LauncherApp.application.applicationContext.getString(R.string.organizer)}"
            }


            return CalendarEvent(
                emailID,
                eventId,
                eventTitle,
                eventStartTimeString,
                simpleStartTime,
                event.location?.value?.toString() ?: "",
                eventOrganizer,
                eventDescription,
                attendees
            )
        }

        /**
         * Same output as fromIcalEvent. Here, though, start and end go through
         * convertTimestampToLocal, and failures inside the time block are swallowed, not thrown.
         */
        fun fromGraphEvent(emailID: String, event: Event): CalendarEvent {
            var attendees = StringBuilder()
            event.attendees?.let { attendeesList ->
                val filteredAttendees =
                    attendeesList.filterNot { it.emailAddress?.address == event.organizer?.emailAddress?.address }

                filteredAttendees.forEach {
                    attendees.append(it.emailAddress?.address).append(",\n")
                }
                if (attendees.length > 2) {
                    attendees.setLength(attendees.length - 2)
                }
            }


            // Seven fraction digits and no zone, the same layout that convertTimestampToLocal
            // returns.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.ENGLISH)
            val shortHourFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
            val shortMonthFormatter = DateTimeFormatter.ofPattern("MMM\ndd", Locale.getDefault())
            val calendarListFormatter = DateTimeFormatter.ofPattern("EEE MMM dd", Locale.getDefault())

            var eventStartCalendarTime = ""
            var eventStartLocalTime = ""
            var eventEndLocalTime = ""
            var simpleStartTime = ""
            // each value is only computed when all the previous ones parsed; the rest stay empty
            try {
                // A null dateTime becomes the text "null". convertTimestampToLocal then returns
                // "", parsing "" throws, and the empty catch leaves this and every later time
                // field as "".
                eventStartLocalTime =
                    LocalDateTime.parse(convertTimestampToLocal(event.start?.dateTime.toString()), formatter)
                        .format(shortHourFormatter)
                eventEndLocalTime =
                    LocalDateTime.parse(convertTimestampToLocal(event.end?.dateTime.toString()), formatter)
                        .format(shortHourFormatter)
                // uppercase() without an argument uses the default locale, while the iCal path
                // uses Locale.ROOT.
                simpleStartTime =
                    LocalDateTime.parse(convertTimestampToLocal(event.start?.dateTime.toString()), formatter)
                        .format(shortMonthFormatter).uppercase()
                eventStartCalendarTime =
                    if (LocalDate.parse(convertTimestampToLocal(event.start?.dateTime.toString()), formatter) ==
                        LocalDate.parse(convertTimestampToLocal(event.end?.dateTime.toString()), formatter)
                    ) {
                        "${
                            LocalDateTime.parse(convertTimestampToLocal(event.start?.dateTime.toString()), formatter)
                                .format(calendarListFormatter)
                        }\n"
                    } else {
                        "${
                            LocalDateTime.parse(convertTimestampToLocal(event.start?.dateTime.toString()), formatter)
                                .format(calendarListFormatter)
                        } ${LauncherApp.application.applicationContext.getString(R.string.to)} ${
                            LocalDateTime.parse(convertTimestampToLocal(event.end?.dateTime.toString()), formatter)
                                .format(calendarListFormatter)
                        }\n"
                    }
            } catch (e: Exception) {
            }


            val fullDayNameFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
            val shortDayNameFormat = SimpleDateFormat("E", Locale.ENGLISH)
            // The type picks the wording. A null pattern or type gives "", and any type not listed
            // here, such as daily, falls to the else branch, which shows only the type's text.
            val eventRepeat = when (event.recurrence?.pattern?.type) {
                null -> ""
                RecurrencePatternType.WEEKLY -> {
                    var repeatText = ""
                    // Days marked UNEXPECTED_VALUE are skipped, so an unknown weekday never
                    // reaches the SimpleDateFormat parse.
                    if (event.recurrence?.pattern?.daysOfWeek != null) {
                        event.recurrence?.pattern?.daysOfWeek?.forEach { day ->
                            if (day != DayOfWeek.UNEXPECTED_VALUE) {
                                repeatText += "" + toFirstUpper(
                                    shortDayNameFormat.format(
                                        fullDayNameFormat.parse(
                                            day.toString()
                                        )
                                    )
                                ) + " "
                            }
                        }
                    } else {
                        // Used only when daysOfWeek is null. The first day of week is printed with
                        // its own text and is not shortened.
                        val firstDayOfWeek = event.recurrence?.pattern?.firstDayOfWeek
                        if (firstDayOfWeek != null) {
                            repeatText = "" + LauncherApp.application.applicationContext.getString(R.string.first_day_of) + " " + firstDayOfWeek
                        }
                    }
                    // The type text goes through toFirstUpper, so the text for WEEKLY shows as
                    // "Weekly" whatever its casing.
                    repeatText = "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + toFirstUpper(event.recurrence?.pattern?.type.toString()) + " " + repeatText
                    repeatText
                }

                RecurrencePatternType.ABSOLUTE_MONTHLY -> {
                    // Gives "\n<recurrent> <monthly> <dayof> 15" for dayOfMonth 15.
                    var repeatText = "" + LauncherApp.application.applicationContext.getString(R.string.dayof) + " " + (event.recurrence?.pattern?.dayOfMonth)

                    repeatText = "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + LauncherApp.application.applicationContext.getString(R.string.monthly) + " " + repeatText
                    repeatText
                }

                RecurrencePatternType.RELATIVE_MONTHLY -> {
                    var repeatText = ""
                    // The ordinal is added only when it is known. Index FIRST with Monday gives
                    // "\n<recurrent> <monthly> First <week> Mon ".
                    if (event.recurrence?.pattern?.index != null && event.recurrence?.pattern?.index != WeekIndex.UNEXPECTED_VALUE) {
                        repeatText += "" + toFirstUpper(event.recurrence?.pattern?.index.toString()) + " " + LauncherApp.application.applicationContext.getString(R.string.week) + " "
                    }
                    event.recurrence?.pattern?.daysOfWeek?.forEach { day ->
                        if (day != DayOfWeek.UNEXPECTED_VALUE) {
                            repeatText += "" + toFirstUpper(
                                shortDayNameFormat.format(
                                    fullDayNameFormat.parse(
                                        day.toString()
                                    )
                                )
                            ) + " "
                        }
                    }
                    repeatText = "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + LauncherApp.application.applicationContext.getString(R.string.monthly) + " " + repeatText
                    repeatText
                }

                // Both yearly kinds show the same text, with no day or month detail.
                RecurrencePatternType.RELATIVE_YEARLY, RecurrencePatternType.ABSOLUTE_YEARLY -> {
                    "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + LauncherApp.application.applicationContext.getString(R.string.yearly)
                }

                else -> {
                    "\n" + LauncherApp.application.applicationContext.getString(R.string.recurrent) + " " + toFirstUpper(event.recurrence?.pattern?.type.toString())
                }
            }


            // bodyPreview is read only in the else branch, where the check above has ruled out
            // null, so the !! there does not throw.
            val eventDescription = if (event.bodyPreview.isNullOrEmpty()) {
                LauncherApp.application.applicationContext.getString(R.string.no_description)
            } else {
                event.bodyPreview!!
            }

            val eventId = event.id ?: ""
            val eventTitle = event.subject ?: ""
            // When the time block failed, every time field is empty, so the line is " - " followed
            // by any recurrence text.
            val eventStartTimeString =
                "$eventStartCalendarTime$eventStartLocalTime - $eventEndLocalTime$eventRepeat"
            val eventOrganizer = if (event.organizer?.emailAddress?.name.isNullOrEmpty()) {
                ""
            } else {
                "${event.organizer?.emailAddress?.name} ${LauncherApp.application.applicationContext.getString(R.string.organizer)}"
            }


            return CalendarEvent(
                emailID,
                eventId,
                eventTitle,
                eventStartTimeString,
                simpleStartTime,
                event.location?.displayName ?: "",
                eventOrganizer,
                eventDescription,
                attendees.toString()
            )
        }

        /**
         * Treats the Graph text as UTC and prints it in the device's default zone, in the same
         * layout without the Z. The start and end timeZone fields are never read. Any parse
         * failure returns "".
         */
        private fun convertTimestampToLocal(timestamp: String): String{
            val originalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",  Locale.getDefault())
            originalFormat.timeZone = TimeZone.getTimeZone("UTC")
            val targetFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.getDefault())
            targetFormat.timeZone = TimeZone.getDefault()
            return try {
                // The "Z" is appended because originalFormat expects it as a literal at the end of
                // the text.
                val originalDate = originalFormat.parse("${timestamp}Z")
                targetFormat.format(originalDate!!)
            } catch (e: Exception) {
                ""
            }
        }

        // first letter uppercase, the rest lowercase
        private fun toFirstUpper(text: String?): String {
            if (text.isNullOrEmpty()) return ""

            // "MONDAY" and "weekly" both become "Monday" and "Weekly". The case change uses
            // Locale.ROOT, so the result does not depend on the device language.
            return text[0].uppercase(Locale.ROOT) + text.substring(1).lowercase(Locale.ROOT)
        }
    }
}
