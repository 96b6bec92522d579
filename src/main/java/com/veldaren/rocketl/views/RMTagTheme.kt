/*
 * Chooses one visual theme per install and then keeps it. A theme sets four shades, a corner
 * style, a text weight and a text color. randomThemeSelector first returns the theme whose name
 * SettingsItemPresenter already stores. If none is stored, it draws one of six themes, saves its
 * enum name and sends a tracking event naming it.
 */
package com.veldaren.rocketl.views

import android.graphics.Typeface
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.settings.SettingsItemPresenter
import com.veldaren.rocketl.util.Utils

import kotlin.random.Random

class RMTagTheme {

    companion object {
        /**
         * Each palette holds four fully opaque ARGB colors, and toInt() is needed because these
         * hex literals are Long values above Int.MAX_VALUE.
         */
        private val SHADES_OF_BLUE = intArrayOf(
            0xff5650FD.toInt(),
            0xff687BFF.toInt(),
            0xff65A3FF.toInt(),
            0xff70C6FF.toInt()
        )

        private val SHADES_OF_ORANGE = intArrayOf(
            0xffff732f.toInt(),
            0xffffaf43.toInt(),
            0xffffd83d.toInt(),
            0xfffff033.toInt()
        )

        private val SHADES_OF_RED = intArrayOf(
            0xfffd5050.toInt(),
            0xffff7268.toInt(),
            0xfffe8f59.toInt(),
            0xffffb870.toInt()
        )

        fun randomThemeSelector(): Theme {
            val instance = SettingsItemPresenter.getInstance(LauncherApp.application)
            // A theme picked earlier is kept; "N/A" means none was stored yet
            if (instance.messengerBuzzWordsTheme != "N/A") {
                // Theme.valueOf throws IllegalArgumentException when the stored string matches no
                // Theme constant name.
                return Theme.valueOf(instance.messengerBuzzWordsTheme)
            }
            // nextInt(6) yields 0 through 5, so each of the six themes has a one-in-six chance and
            // the else branch is never taken.
            val theme = when (Random.nextInt(6)) {
                0 -> Theme.BLUE_SIMPLE
                1 -> Theme.BLUE_ROUNDED
                2 -> Theme.RED_SIMPLE
                3 -> Theme.RED_ROUNDED
                4 -> Theme.ORANGE_ROUNDED
                5 -> Theme.ORANGE_SIMPLE
                else -> Theme.RED_ROUNDED
            }
            // Saving the name here makes later calls return early, so the tracking event is sent
            // only when a theme is first drawn.
            instance.messengerBuzzWordsTheme = theme.name
            val metaData = hashMapOf<String, String>()
            metaData["theme"] = theme.name
            Utils.trackEvent(
                    Event("mh_new_buzzwords_theme", EventType.Impression, EventImportance.Info, EventActivityLevel.Passive, null, metaData))
            return theme
        }

        /**
         * Orange themes use bold black text, while blue and red themes use normal-weight white
         * text.
         */
        enum class Theme(val colorTheme: IntArray, val roundedCorners: Boolean, val textStyle: Int, val textColor: Int) {
            BLUE_SIMPLE(SHADES_OF_BLUE, false, Typeface.NORMAL, 0xFFFFFFFF.toInt()),
            BLUE_ROUNDED(SHADES_OF_BLUE, true, Typeface.NORMAL, 0xFFFFFFFF.toInt()),
            RED_SIMPLE(SHADES_OF_RED, false, Typeface.NORMAL, 0xFFFFFFFF.toInt()),
            RED_ROUNDED(SHADES_OF_RED, true, Typeface.NORMAL, 0xFFFFFFFF.toInt()),
            ORANGE_SIMPLE(SHADES_OF_ORANGE, false, Typeface.BOLD, 0xFF000000.toInt()),
            ORANGE_ROUNDED(SHADES_OF_ORANGE, true, Typeface.BOLD, 0xFF000000.toInt());
        }
    }

}
