/*
 * Holds shared helpers for three jobs: round or square letter avatars drawn from a text, moving a
 * recurring reminder to its next allowed weekday in the future, and colour pairs taken from a
 * bitmap. The avatar colour comes from the text, so the same text always gets the same colour. For
 * the colour pairs, the bitmap's available Palette swatches are collected by name, each is paired
 * with every other, and at most three pairs are returned.
 */
package com.veldaren.rocketl.customcontent.productivity.utils

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import com.veldaren.rocketl.customcontent.productivity.reminders.data.model.Reminder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ProdUtils {
    val roundBuilder = TextDrawable.builder().beginConfig().withBorder(0).endConfig().round()
    private val builder = TextDrawable.builder().beginConfig().withBorder(0).endConfig().rect()
    val color = ColorGenerator.MATERIAL
    private val reminderWeekDays = arrayListOf("Su", "Mo", "Tu", "We", "Th", "Fr", "Sa")

    fun getTextDrawable(text: String?, round: Boolean = true): TextDrawable {
        // Null or empty text falls back to "M", so first() cannot throw. Only the first character
        // is drawn, uppercased ("anna" draws "A"), while the colour is keyed on the whole text.
        val safeText = if (text.isNullOrEmpty()) "M" else text
        return (if (round) roundBuilder else builder).build(
            safeText.first().uppercaseChar().toString(),
            color.getColor(safeText)
        )
    }

    /**
     * daysOfWeek holds Calendar.DAY_OF_WEEK values (Sunday 1 to Saturday 7). It must contain at
     * least one of them, or the loop below never ends.
     */
    fun updateRecurrentReminderTime(reminder: Reminder, daysOfWeek: List<Int>) {
        val now = Calendar.getInstance()
        val repeatDate = Calendar.getInstance()
        // The clock time comes from reminder.time and the date from startDate, so the search
        // starts on the start date at the reminder's time of day.
        now.timeInMillis = reminder.time
        repeatDate.time = reminder.startDate
        now.set(Calendar.YEAR, repeatDate.get(Calendar.YEAR))
        now.set(Calendar.MONTH, repeatDate.get(Calendar.MONTH))
        now.set(Calendar.DAY_OF_MONTH, repeatDate.get(Calendar.DAY_OF_MONTH))

        // Step forward a day at a time until an allowed weekday in the future is reached
        val currentDate = Date()
        // Example: the start is Monday at 09:00, daysOfWeek is [4] (Wednesday), and the current
        // time is Tuesday. The search stops at Wednesday 09:00, or at the following Wednesday if
        // that time has already passed.
        while (!(daysOfWeek.contains(now.get(Calendar.DAY_OF_WEEK)) && now.timeInMillis > currentDate.time)) {
            now.add(Calendar.DAY_OF_MONTH, 1)
        }
        reminder.time = now.timeInMillis
    }

    fun getColorFromBitmap(bitmap: Bitmap): List<ColorPalette> {
        val list = ArrayList<ColorPalette>()
        Palette.from(bitmap).generate().run {
            // There are at most six entries, one for each swatch kind Palette found. elementAt
            // indexes the HashMap's iteration order.
            val palettes = getColorPalette(this).entries
            for (index in 0 until palettes.size) {
                for (pIndex in 0 until palettes.size) {
                    // Each ordered pair of distinct swatches gives one ColorPalette, so n swatches
                    // give n*(n-1) entries; for example, 3 swatches give 6.
                    if (index != pIndex)
                        list.add(
                            ColorPalette(
                                type = 1,
                                primary = stringFromRGB(palettes.elementAt(index).value.rgb),
                                accent = stringFromRGB(palettes.elementAt(pIndex).value.rgb)
                            )
                        )
                }
            }
        }
        // With more than three pairs, three random ones are returned. Otherwise all pairs are
        // returned, which is an empty list when fewer than two swatches exist.
        return if (list.size > 3) list.shuffled().subList(0, 3) else list
    }

    private fun stringFromRGB(rgbColor: Int): String {
        // toHexString keeps the alpha byte and drops leading zeros, so opaque red 0xFFFF0000
        // becomes "#ffff0000".
        return "#" + Integer.toHexString(rgbColor)
    }

    private fun getColorPalette(palette: Palette): HashMap<String, Palette.Swatch> {
        val colorDetection = HashMap<String, Palette.Swatch>()

        // Each swatch getter returns null when Palette found no colour of that kind, and only
        // non-null swatches are stored.
        palette.vibrantSwatch?.let { colorDetection["Vibrant"] = it }
        palette.darkVibrantSwatch?.let { colorDetection["DarkVibrant"] = it }
        palette.lightVibrantSwatch?.let { colorDetection["LightVibrant"] = it }
        palette.mutedSwatch?.let { colorDetection["Muted"] = it }
        palette.darkMutedSwatch?.let { colorDetection["DarkMuted"] = it }
        palette.lightMutedSwatch?.let { colorDetection["LightMuted"] = it }

        return colorDetection
    }


    private val dateSdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    private val timeSdf = SimpleDateFormat("hh:mm aa", Locale.US)
}
