/*
 * Links a Yahoo account through the launcher's first-run walkthrough, then checks that the email
 * page reads its inbox over IMAP. The sign-in page is fetched over HTTP with redirects off, and
 * the redirect address is handed to the web view's client as if the web view had loaded it. The
 * email page is then opened as the workspace shows it.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.MainLauncher
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView
import com.zaldario.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.driver.startProviders
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class YahooAccountTest : WithLocalServer() {

    /**
     * Depth-first search; returns the first WebView found, or null when the tree has none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun linkingAYahooAccountInTheWalkthroughShowsItsInboxOverImap() {
        // Providers are started once here; the page opened below relies on them too.
        startProviders(ApplicationProvider.getApplicationContext())
        val launcher = Robolectric.buildActivity(MainLauncher::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The link-account step sits inside the walkthrough dialog's own fragment manager, so it
        // is looked up there.
        val step = (launcher.supportFragmentManager.findFragmentByTag("function_walkthrough") as DialogFragment)
            .childFragmentManager.findFragmentByTag("function_link_account")!!

        // The person taps "link Yahoo"; the sign-in page, in the step's web view, redirects to the app's address with a code.
        step.requireView().findViewById<View>(R.id.cv_link_account_yahoo).performClick()
        val web = webView(step.requireView())!!
        // Fetched directly because the web view does not load pages under Robolectric.
        val signIn = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // With redirects off, the 302 and its Location header stay readable.
        signIn.instanceFollowRedirects = false
        val redirect = signIn.getHeaderField("Location")
        assertEquals(302, signIn.responseCode)
        // Giving the redirect to onPageStarted is how the client sees the app's address with the
        // code.
        shadowOf(web).webViewClient.onPageStarted(web, redirect, null)
        val prefs = PreferenceManager.getDefaultSharedPreferences(launcher)
        // The account is saved only after the code is exchanged, so the test waits for it.
        runAppUntil { prefs.getString("accountName", null) == "me.local@yahoo.com" }
        assertEquals("me.local@yahoo.com", prefs.getString("accountName", null))

        // The email page then shows that account's inbox, read over IMAP.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val page = ProductivityCustomContentView(activity)
        activity.setContentView(page)
        // Shown as the person swiping to the page, which starts the inbox fetch.
        page.onContentShown(false)
        runAppUntil { storedSubjects("me.local@yahoo.com").containsAll(listOf("Release notes", "Holiday photos")) }
        assertTrue(storedSubjects("me.local@yahoo.com").toString(), storedSubjects("me.local@yahoo.com").containsAll(listOf("Release notes", "Holiday photos")))
        // The account's address is looked up through the userinfo endpoint.
        assertTrue(server.requests("api.login.yahoo.com").any { it.path == "/openid/v1/userinfo" })
    }
}
