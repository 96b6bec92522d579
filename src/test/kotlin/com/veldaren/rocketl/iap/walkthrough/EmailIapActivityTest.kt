/*
 * Opens EmailIapActivity with a COMPOSER event source, checks that its premium fragment shows an
 * empty monthly cost, and checks that tapping close finishes the activity. The main looper is
 * idled after setup and after the click so that posted fragment and finish work runs before each
 * check.
 */
package com.veldaren.rocketl.iap.walkthrough

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.WithLocalServer
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmailIapActivityTest : WithLocalServer() {

    @Test
    fun thePremiumOfferOnTheUnpaidBillingStandInOffersNoPriceAndClosesWithItsHost() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), EmailIapActivity::class.java).putExtra("event_source", "COMPOSER")
        val activity = Robolectric.buildActivity(EmailIapActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The fragment is looked up by tag; the cast fails if something else holds that tag.
        val offer = activity.supportFragmentManager.findFragmentByTag("EmailPremiumIapFragment") as EmailIapPremiumFragment
        val view = offer.requireView()
        assertEquals("", view.findViewById<TextView>(R.id.tv_email_iap_premium_rect_monthly_cost).text.toString())

        // The close view is found inside the fragment's own view.
        view.findViewById<android.view.View>(R.id.iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
