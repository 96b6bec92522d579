/*
 * Hosts PersonalHubFragment in a bare AppCompatActivity under Robolectric and checks what
 * onPersonalHubShown does with its argument: null shows the hub, "shopping" and "news" move the
 * pager to the news page, and "reminder" shows the reminders page. The first test also follows the
 * dialogs offered on later shows and an event the local server receives. The second checks that
 * the pager's pages are found again after the activity is recreated. Main-looper work is run with
 * idle between steps, and slower results are polled against real-time deadlines.
 */
package com.veldaren.rocketl.customcontent.productivity.personal_hub.ui

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.AddProfilePictureDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.SetColorPaletteDialogFragment
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.inbox.PersonalHubInboxFragment
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.PersonalHubRemindersFragment
import com.veldaren.rocketl.views.adfeed.fragments.AdFeedFragment
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PersonalHubTest : WithLocalServer() {

    /** Runs the main looper, a frame ahead so that lists lay out their new rows. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun theHubShowsMessagesNewsAndRemindersByCategoryAndOffersTheColourPalettesOnItsThirdShow() {
        // setup() takes the activity through create, start and resume, so the fragment added below
        // gets a live view.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val hub = PersonalHubFragment.create()
        // commitNow adds the fragment synchronously, so hub.rootView is there for the lookups
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, hub).commitNow()
        // The email page's inbox prepares the palettes on the activity's view model.
        ViewModelProvider(activity)[InboxViewModel::class.java].prepareColorPalettes(activity)

        // The first show, with no link.
        hub.onPersonalHubShown(null)
        idle()
        val pager = hub.rootView.findViewById<ViewPager>(R.id.vp_personal_hub)
        val tabs = hub.rootView.findViewById<TabLayout>(R.id.tl_personal_hub_categories)
        // Three pages, with their titles read from the adapter at positions 0 to 2.
        assertEquals(listOf("Messages", "News", "Reminders"), (0 until 3).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(listOf("Important", "Personal", "Social", "Shopping"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Read once and indexed again later; index 2 is only checked after the reminders page has
        // been shown.
        val pages = (pager.adapter as PersonalHubFragment.PersonalHubStatePagerAdapter).registeredFragments
        assertTrue(pages[0] is PersonalHubInboxFragment && pages[1] is AdFeedFragment)

        // A link to the shopping news: news page, shopping tab.
        hub.onPersonalHubShown("shopping")
        idle()
        assertEquals(1, pager.currentItem)
        // Shopping is at index 3 of the four category tabs checked above.
        assertEquals(3, tabs.selectedTabPosition)
        // The second show offers a profile picture.
        assertTrue((hub.childFragmentManager.findFragmentByTag("addProfilePicture") as AddProfilePictureDialogFragment).requireDialog().isShowing)

        // The third show, with a link to the reminders.
        hub.onPersonalHubShown("reminder")
        idle()
        assertTrue(hub.isShowingReminders())
        assertTrue(pages[2] is PersonalHubRemindersFragment)

        // The third show offers the colour palettes: the three default ones under their header.
        val palette = hub.childFragmentManager.findFragmentByTag("addProfilePicture") as SetColorPaletteDialogFragment
        // The palette dialog is looked up under the same tag as the profile picture offer.
        val rows = palette.binding.ervSetColorPalette
        val end = System.currentTimeMillis() + 5_000
        // Four rows are the header plus the three default palettes; the loop sleeps 20 ms and
        // idles until the adapter reports 4 items or 5 s of real time pass.
        while (rows.adapter?.itemCount != 4 && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertTrue(palette.requireDialog().isShowing)
        assertEquals(4, rows.adapter?.itemCount)

        // single() fails if the event arrived no times or more than once.
        val shopping = received("personal_hub_shopping_clicked").single()
        assertEquals("news", shopping["page"].asString)
    }

    @Test
    fun theHubsPagesStillAnswerAfterItsActivityIsRecreated() {
        // The controller is kept, unlike in the first test, so that recreate can be called on it.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Added under the tag "hub" so the restored instance can be found again after recreate.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, PersonalHubFragment.create(), "hub").commitNow()
        (controller.get().supportFragmentManager.findFragmentByTag("hub") as PersonalHubFragment).onPersonalHubShown(null)
        idle()

        // The phone turns: the pager's pages come back from the saved state. Then a news link.
        controller.recreate()
        // After recreate the fragment manager holds a new PersonalHubFragment restored from saved
        // state, so it is looked up by tag again instead of reusing the old reference.
        val hub = controller.get().supportFragmentManager.findFragmentByTag("hub") as PersonalHubFragment
        // Shown with null first, then linked to news, as in the first test.
        hub.onPersonalHubShown(null)
        idle()
        hub.onPersonalHubShown("news")
        idle()
        // Position 1 is the news page.
        assertEquals(1, hub.rootView.findViewById<ViewPager>(R.id.vp_personal_hub).currentItem)
        // The restored adapter must still map positions 0 and 1 to the inbox page and the ad feed.
        val pages = (hub.rootView.findViewById<ViewPager>(R.id.vp_personal_hub).adapter as PersonalHubFragment.PersonalHubStatePagerAdapter).registeredFragments
        assertTrue(pages[0] is PersonalHubInboxFragment && pages[1] is AdFeedFragment)
    }

    /** The events named [name] that the server has received, waiting up to 5 s for one. */
    private fun received(name: String): List<JsonObject> {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            // Parses every request body sent to the events host as a JSON object; a body that is
            // not an object throws and fails the test.
            val events = server.requests("events.example").map { JsonParser.parseString(it.body).asJsonObject }
                .filter { it["event"].asString == name }
            // Returns as soon as one match is there, or whatever was found once the deadline has
            // passed; the deadline is checked after the query, so one last look happens after it.
            if (events.isNotEmpty() || System.currentTimeMillis() > end) return events
            Thread.sleep(20)
        }
    }
}
