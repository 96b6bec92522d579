/*
 * Exercises the inbox Room database through its DAOs. One test stores an account, a cache and two
 * emails with read flags, and reads them back through the paging source. The other checks that
 * inserting a pixel row a second time fails with a constraint error and leaves the stored row as
 * it was. Every DAO call runs through offMainThread, which blocks the test until a fresh
 * single-thread executor has finished the block and hands back its result.
 */
package com.veldaren.rocketl.customcontent.productivity.email.db

import android.database.sqlite.SQLiteConstraintException
import androidx.room.paging.LimitOffsetDataSource
import androidx.test.core.app.ApplicationProvider
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailCache
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailPixel
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailWithInfo
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InboxDatabaseTest : WithLocalServer() {

    /** Room refuses the main thread, as the app's own callers do, so the work runs on another. */
    private fun <T> offMainThread(block: () -> T): T =
        Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun storesAnAccountAndTwoEmailsWithTheirInfo() {
        val database = InboxDatabase.getDatabase(ApplicationProvider.getApplicationContext())
        val account = "me@example.com"
        val rows: List<EmailWithInfo> = offMainThread {
            database.emailAccountDao().insert(EmailAccount(account, AccountType.GMAIL, "Me"))
            // insert returns the new row's id, and that id is the cache id every email and the
            // query below refer to.
            val cacheId = database.emailCacheDao().insert(EmailCache())
            database.emailDao().insertOrUpdateList(listOf(
                Email(cacheId = cacheId, emailId = "m1", from = "Ann <ann@example.com>", subject = "Lunch", timestamp = 1_000, account = account),
                Email(cacheId = cacheId, emailId = "m2", from = "Bob <bob@example.com>", subject = "Report", timestamp = 2_000, account = account)
            ), cacheId)
            // Info rows are keyed by email id and supply each listed email's read flag: m1 read,
            // m2 unread.
            database.emailInfoDao().insertOrUpdate(listOf(EmailInfo("m1", read = true), EmailInfo("m2", read = false)))
            // loadEmailsForCache returns a DataSource factory; create() builds the source, and the
            // cast to LimitOffsetDataSource exposes loadRange, which reads from offset 0 up to 10
            // rows synchronously on this thread.
            val source = database.emailDao().loadEmailsForCache(cacheId, account, "INBOX").create()
            (source as LimitOffsetDataSource<EmailWithInfo>).loadRange(0, 10)
        }

        // Newest first: m2 at timestamp 2000 comes before m1 at 1000, and the subjects and read
        // flags below follow the same order.
        assertEquals(listOf("m2", "m1"), rows.map { it.email_id })
        assertEquals(listOf("Report", "Lunch"), rows.map { it.subject })
        assertEquals(listOf(false, true), rows.map { it.read })
        val stored = offMainThread { database.emailAccountDao().getEmailAccounts() }
        // The account read back equals the inserted one field for field, and it is the only stored
        // account.
        assertEquals(listOf(EmailAccount(account, AccountType.GMAIL, "Me")), stored)
    }

    @Test
    fun insertingAPixelThatIsAlreadyStoredFailsAndKeepsItsReadStatus() {
        val pixels = InboxDatabase.getDatabase(ApplicationProvider.getApplicationContext()).emailPixelDao()
        offMainThread {
            pixels.insert(EmailPixel("px1", "m1", false, "ann@example.com", "Lunch"))
            // update overwrites the row with the same pixel id, so readStatus becomes true.
            pixels.update(EmailPixel("px1", "m1", true, "ann@example.com", "Lunch")) // the mail was opened
        }

        // runCatching sits inside the block, so the executor returns the exception as a plain
        // value instead of get() rethrowing it wrapped in an ExecutionException.
        val failure = offMainThread { runCatching { pixels.insert(EmailPixel("px1", "m1", false, "ann@example.com", "Lunch")) }.exceptionOrNull() }

        assertTrue(failure is SQLiteConstraintException)
        // The failed insert left the updated row alone: readStatus is still true, not the false
        // that the second insert carried.
        assertEquals(true, offMainThread { pixels.getEmailPixelByPixelId("px1")?.readStatus })
    }
}
