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
        val me = "me.local@gmail.com"
        shadowOf(AccountManager.get(app)).addAccount(Account(me, "com.google"))
        // The inbox listed the seed's first mail (id 18a0000001) without its body.
        onDb {
            db.emailAccountDao().insert(EmailAccount(me, AccountType.GMAIL, "Me"))
            db.emailDao().insertOrUpdate(Email(cacheId = 100, emailId = "18a0000001", from = "Ana Ruiz <ana.ruiz@example.org>", subject = "Lunch on Friday?", account = me, timestamp = 1L))
        }

        Robolectric.buildActivity(EmailDetailActivity::class.java, Intent(app, EmailDetailActivity::class.java).putExtra("emailId", "18a0000001")).setup()

        val end = System.currentTimeMillis() + 15_000
        while (onDb { db.emailDao().getEmailByEmailIDOnce("18a0000001")?.body } == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals("<p>Hi,</p><p>Lunch on Friday? - message 1 from Ana.</p>", onDb { db.emailDao().getEmailByEmailIDOnce("18a0000001")?.body })
        assertEquals(listOf("/gmail/v1/users/me/messages/18a0000001"), server.requests("gmail.googleapis.com").map { it.path })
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
