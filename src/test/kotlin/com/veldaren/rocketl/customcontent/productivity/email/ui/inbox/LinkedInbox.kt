package com.veldaren.rocketl.customcontent.productivity.email.ui.inbox

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.ProductivityCustomContentView
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.zaldario.email.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.driver.startProviders
import java.time.Duration
import java.util.concurrent.Executors

/** Lets the app's background work and the main looper run until [done] holds (at most 20 s). */
internal fun runAppUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** The inbox page as the workspace shows it (the productivity view's first tab), swiped to. */
internal fun openInbox(): Pair<AppCompatActivity, InboxFragment2> {
    startProviders(ApplicationProvider.getApplicationContext()) // as the phone does at the app's start
    val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    controller.get().setTheme(R.style.AppTheme)
    val activity = controller.setup().get()
    val page = ProductivityCustomContentView(activity)
    activity.setContentView(page)
    page.onContentShown(false) // the person swipes to the page
    runAppUntil { activity.supportFragmentManager.fragments.any { it is InboxFragment2 && it.view != null } }
    return activity to activity.supportFragmentManager.fragments.filterIsInstance<InboxFragment2>().single()
}

/** The subjects of the mails the inbox stored for [account]. */
internal fun storedSubjects(account: String): List<String> = Executors.newSingleThreadExecutor().submit<List<String>> {
    InboxDatabase.getDatabase(ApplicationProvider.getApplicationContext()).openHelper.readableDatabase
        .query("SELECT subject FROM email_table WHERE account = ?", arrayOf(account)).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
}.get()

/**
 * The database (and its file, which outlives the test's application), repository, Gmail credential
 * and view-model factory are process-wide: after this the next test starts with a new app's. The
 * factory keeps the first test's application: left so, every test's inbox would share the first
 * test's database file, which an earlier test's work, still writing through its closed database,
 * opens again (SQLITE_BUSY on the next test's writes).
 */
internal fun forgetTheInbox() {
    InboxDatabase.INSTANCE?.close()
    InboxDatabase.INSTANCE = null
    ApplicationProvider.getApplicationContext<LauncherApp>().deleteDatabase("inbox_database")
    InboxRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    GmailService::class.java.getDeclaredField("gmailCredentials").apply { isAccessible = true }.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}
