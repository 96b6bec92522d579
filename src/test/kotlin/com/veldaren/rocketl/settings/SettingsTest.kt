/*
 * Drives the quick settings screen and the launcher settings screen under Robolectric, and checks
 * what their taps do to the phone's services and to the app's own choices. Most tests build
 * SettingsMainActivity, click a view, then read either the intent the shadow recorded as started
 * or the state a shadowed system service keeps. The launcher settings tests replay that started
 * intent into a SettingsLauncherActivity and lay out its RecyclerView so that rows exist to click.
 * Dialogs and toasts are read back from Robolectric's latest-dialog and latest-toast records, so
 * each click that shows one is followed by idling the main looper.
 */
package com.veldaren.rocketl.settings

import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.search.SearchUtils
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest : WithLocalServer() {

    /**
     * The application context, used for system services, strings, preferences and the search
     * helper.
     */
    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    /**
     * Runs the tasks already queued on the main looper, so posted work such as showing a dialog
     * happens before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The launcher settings screen, opened from the quick settings screen's launcher button. */
    private fun launcherSettings(): SettingsLauncherActivity = launcherSettingsScreen().get()

    /**
     * Returns the controller rather than the activity so a caller can recreate it. The launcher
     * button only records a start; the test builds SettingsLauncherActivity from that recorded
     * intent, so whatever the intent carries reaches the screen as it would on a phone.
     */
    private fun launcherSettingsScreen(): ActivityController<SettingsLauncherActivity> {
        val main = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.imageButton_settings_launcher).performClick()
        val opened = shadowOf(main).nextStartedActivity
        val settings = Robolectric.buildActivity(SettingsLauncherActivity::class.java, opened).setup()
        idle()
        return settings
    }

    /** The list's rows, laid out. */
    private fun rows(settings: SettingsLauncherActivity): List<View> {
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView_settings_launcher_main)
        // measure(0, 0) passes unspecified specs, and the fixed 1080 by 1920 layout makes the
        // RecyclerView bind and attach its rows; before a layout its childCount is 0.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Only attached children are returned, so a row placed below the 1920-pixel height would
        // be missing from the list.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A row's label is the text of its settings item text view.
     */
    private val View.text get() = findViewById<TextView>(R.id.textView_settings_item).text.toString()

    /**
     * The cast is to the AppCompat AlertDialog; the consent dialog further down is read as the
     * platform android.app.AlertDialog instead.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun theSearchEngineChosenInTheLauncherSettingsIsTheOneSearchesUse() {
        val settings = launcherSettings()
        // With the SIM country left at its default the list has one row; single() fails on zero or
        // on several.
        val row = rows(settings).single()
        // "Yahoo" on a new phone; other tests in this run may have chosen another engine before.
        assertTrue(row.text.startsWith("Search engine: "))

        row.performClick()
        idle()
        // The row's dialog is only a first step: its positive button leads to a second dialog,
        // which is why latestDialog() is read again after idling.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val engines = latestDialog().listView
        // Clicks position 0, the first engine in the list, which the assertions below expect to be
        // the one the row then names.
        engines.performItemClick(engines.adapter.getView(0, null, engines), 0, 0)
        idle()

        assertEquals("Search engine: Google", row.text)
        assertEquals("Google is now the default search engine", ShadowToast.getTextOfLatestToast())
        // The assertion that follows requires the callback to have run exactly once, before
        // getSearchUrl returns.
        val searched = mutableListOf<String>()
        SearchUtils.getSearchUrl(app, "red shoes", "test") { searched += it }
        // The query is form-encoded, so the space in "red shoes" becomes "+".
        assertEquals(listOf("https://www.google.com/search?client=EmailLauncher&ie=UTF-8&oe=UTF-8&q=red+shoes"), searched)
    }

    @Test
    fun theHomeScreenDialogComesBackAfterRecreationAndClosingItClosesTheSettings() {
        // The controller is kept so that the activity can be recreated as on a configuration
        // change.
        val screen = launcherSettingsScreen()
        // The list offers no "Home screen" row on its own, so the test gives it one; the fragment's tap handler opens the dialog.
        val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView_settings_launcher_main)
        (list.adapter as SettingsAdapter).setSettingsRecyclerItems(listOf(SettingsItemModel().apply { text = app.getString(R.string.settings_homescreen) }))
        // After the items are replaced by a single home screen item, single() returns that row.
        rows(screen.get()).single().performClick()
        idle()

        // Keeps the instance from before recreation: afterwards screen.get() returns the new
        // activity, and the check below covers both.
        val shown = screen.get()
        screen.recreate()
        idle()
        assertFalse(shown.isFinishing || screen.get().isFinishing) // turning the phone closes nothing
        // getLatestDialog() gives the most recently shown dialog; clicking its cancel view must
        // finish the recreated activity, not merely close the dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cta_cancel).performClick()
        idle()
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun insideTheEeaTheConsentRowAsksAndThenShowsTheGrant() {
        // Setting the SIM country to "de" adds the consent row, which is then the second row,
        // index 1.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("de")
        val settings = launcherSettings()
        val consent = rows(settings)[1]
        assertEquals(app.getString(R.string.settings_pref_gdpr_consent_grant), consent.text)

        consent.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // The rows are looked up again after the click instead of reusing consent, and the same
        // position now shows the revoke label.
        assertEquals(app.getString(R.string.settings_pref_gdpr_consent_revoke), rows(settings)[1].text)
    }

    @Test
    fun theRingerToggleSetsThePhonesRingerMode() {
        val main = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        val audio = app.getSystemService(AudioManager::class.java)
        // Starting from the normal mode makes a single click's effect visible as the change from
        // normal to vibrate.
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL
        main.findViewById<ToggleButton>(R.id.toggleButton_settings_vibrate).performClick()

        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.ringerMode)
    }

    @Test
    fun whenTheNetworkDropsTheWiFiToggleShowsOffAndNothingOpens() {
        val main = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        val wifi = main.findViewById<ToggleButton>(R.id.toggleButton_settings_wifi)
        // The Wi-Fi toggle starts checked with the shadow's initial network state.
        assertEquals(true, wifi.isChecked)

        // A null active network stands for no connection; the connectivity broadcast is sent by
        // hand so that the screen's receiver runs before the idle.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(false, wifi.isChecked)
        // nextStartedActivity has not been read since the activity was built, so null means the
        // screen started nothing at all.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun theSixthTapOnTheLogoOpensTheHiddenSettings() {
        val main = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        val logo = main.findViewById<View>(R.id.settings_logo)
        // Five taps must not start anything yet.
        repeat(5) { logo.performClick() }
        // This read finds nothing to consume, so the next read sees only what the sixth tap
        // starts.
        assertEquals(null, shadowOf(main).nextStartedActivity)

        logo.performClick()
        // component!! throws if the sixth tap started nothing.
        assertEquals(HiddenSettings::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
