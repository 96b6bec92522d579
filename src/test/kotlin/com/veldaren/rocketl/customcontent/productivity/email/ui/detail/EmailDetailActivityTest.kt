package com.veldaren.rocketl.customcontent.productivity.email.ui.detail

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class EmailDetailActivityTest {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()
    private val db = InboxDatabase.getDatabase(app)
    private fun <T> onDb(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    @Test
    fun openingAListedMailLoadsItsBodyFromTheMailServer() {
        val me = "sam.friend@gmail.com"
        shadowOf(AccountManager.get(app)).addAccount(Account(me, "com.google"))
        // The inbox listed the seed's mail to Sam (id 18a000000d) without its body.
        onDb {
            db.emailAccountDao().insert(EmailAccount(me, AccountType.GMAIL, "Me"))
            db.emailDao().insertOrUpdate(Email(cacheId = 100, emailId = "18a000000d", from = "Ana Ruiz <ana.ruiz@example.org>", subject = "Hello Sam", account = me, timestamp = 1L))
        }

        Robolectric.buildActivity(EmailDetailActivity::class.java, Intent(app, EmailDetailActivity::class.java).putExtra("emailId", "18a000000d")).setup()

        val end = System.currentTimeMillis() + 15_000
        while (onDb { db.emailDao().getEmailByEmailIDOnce("18a000000d")?.body } == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals("<p>How are you?</p>", onDb { db.emailDao().getEmailByEmailIDOnce("18a000000d")?.body })
        assertEquals(listOf("/gmail/v1/users/me/messages/18a000000d"), server.requests("gmail.googleapis.com").map { it.path })
    }

    /** The database, repository and Gmail credential are process-wide; the next test starts with a new app's. */
    @After
    fun forgetTheDatabase() {
        InboxDatabase.INSTANCE?.close()
        InboxDatabase.INSTANCE = null
        InboxRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        GmailService::class.java.getDeclaredField("gmailCredentials").apply { isAccessible = true }.set(null, null)
    }

    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalServer.start()
            System.setProperty("local.server", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("local.server")
            server.stop()
        }
    }
}
