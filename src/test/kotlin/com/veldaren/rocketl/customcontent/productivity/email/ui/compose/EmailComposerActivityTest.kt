/*
 * Tests the email composer against the local Gmail server and through its recipient field. The
 * first test links an account in both AccountManager and the inbox database, sends a mail through
 * the composer's views, and reads the sender's SENT and the recipient's INBOX labels back over
 * Gmail's REST paths. The other two check that clearing the recipient text empties the selected
 * recipients, and that binding a chip loads the contact's photo file. Each test grants
 * READ_CONTACTS before building the activity and waits for the field's adapter. forgetTheInbox
 * runs after every test.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.compose

import android.accounts.Account
import android.Manifest
import android.accounts.AccountManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.WithLocalServer
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.forgetTheInbox
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.runAppUntil
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.ContactsAutoCompleteTextView
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Contact
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.Recipient
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import com.zaldario.email.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GmailServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class EmailComposerActivityTest : WithLocalServer() {

    private val app = ApplicationProvider.getApplicationContext<LauncherApp>()

    /** The subjects in [address]'s mailbox on the local Gmail server under [label], as Gmail lists them. */
    private fun subjects(address: String, label: String): List<String> {
        // Calls the local server under the Gmail host's path with the bearer token GmailServer
        // gives for address, so each mailbox is read as its own user me; the whole response body
        // is parsed as one JSON object.
        fun get(path: String) = (URL("${server.baseUrl}/gmail.googleapis.com/gmail/v1/users/me/$path").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer " + GmailServer.token(address))
            JsonParser.parseString(inputStream.readBytes().decodeToString()).asJsonObject
        }
        // Lists the message ids under the label, then fetches each message's metadata and takes
        // its first Subject header, so the order follows the listing; a label with no messages has
        // no messages array, which gives an empty list.
        return get("messages?labelIds=$label").getAsJsonArray("messages")?.map { m ->
            get("messages/" + m.asJsonObject["id"].asString + "?format=metadata").getAsJsonObject("payload").getAsJsonArray("headers")
                .first { it.asJsonObject["name"].asString == "Subject" }.asJsonObject["value"].asString
        }.orEmpty()
    }

    @Test
    fun aMailSentFromTheComposerLandsInTheSendersSentAndTheRecipientsInbox() {
        val me = "me.local@gmail.com"
        // The account is linked twice before the composer starts: in AccountManager with type
        // com.google, and in the database's account table on a background thread, since Room
        // refuses the main thread.
        shadowOf(AccountManager.get(app)).addAccount(Account(me, "com.google"))
        Executors.newSingleThreadExecutor().submit { InboxDatabase.getDatabase(app).emailAccountDao().insert(EmailAccount(me, AccountType.GMAIL, "Me")) }.get()

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The to extra carries the sender's own address, but the field's text is replaced below.
        val activity = Robolectric.buildActivity(EmailComposerActivity::class.java, Intent(app, EmailComposerActivity::class.java).putExtra("to", me)).setup().get()
        val to = activity.findViewById<AutoCompleteTextView>(R.id.actv_activity_email_composer_contact)
        runAppUntil { to.adapter != null } // the contacts are read
        // The trailing space ends the address, which makes it a recipient, as the appends in the
        // next test show.
        to.setText("sam.friend@gmail.com ")
        activity.findViewById<TextView>(R.id.et_activity_email_composer_subject).setText("Dinner tonight")
        activity.findViewById<TextView>(R.id.et_activity_email_composer_body).setText("Shall we meet at 7?")
        activity.findViewById<View>(R.id.iv_activity_email_composer_send).performClick()

        runAppUntil { activity.isFinishing } // the composer closes once the mail is sent
        // SENT must hold exactly this one mail, while the recipient's inbox may hold others, so
        // for the inbox only membership is checked.
        assertEquals(listOf("Dinner tonight"), subjects(me, "SENT"))
        assertTrue("Dinner tonight" in subjects("sam.friend@gmail.com", "INBOX"))
    }

    @Test
    fun clearingTheRecipientsFieldRemovesEveryRecipient() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(EmailComposerActivity::class.java).setup().get()
        val to = activity.findViewById<ContactsAutoCompleteTextView>(R.id.actv_activity_email_composer_contact)
        runAppUntil { to.adapter != null } // the contacts are read
        // Each address followed by a space becomes one selected recipient, kept in the order
        // typed.
        to.append("ana.ruiz@example.org ")
        to.append("ben.okafor@example.net ")
        assertEquals(listOf("ana.ruiz@example.org", "ben.okafor@example.net"), to.selected.map { it.value })

        to.setText("") // the person selects all and deletes it

        // selected is read after the text change, so the field must drop every recipient whose
        // text is gone.
        assertEquals(emptyList<String>(), to.selected.map { it.value })
    }

    @Test
    fun aContactsChipHoldsTheContactsPhotoOnceBound() {
        // Writes an 8 by 8 red PNG into the cache dir, so the Contact's photo path points at a
        // real file whose size can be recognised afterwards.
        val photo = File(app.cacheDir, "ana.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(EmailComposerActivity::class.java).setup().get()
        val to = activity.findViewById<ContactsAutoCompleteTextView>(R.id.actv_activity_email_composer_contact)

        // As the field makes each recipient's chip: bound, then drawn to a bitmap at once.
        val chip = LayoutInflater.from(activity).inflate(R.layout.layout_email_contact_span, null, false)
        // bindSpan is private, so it is reached by reflection with its declared parameter types
        // Recipient and View; the Contact is passed in as the Recipient.
        ContactsAutoCompleteTextView::class.java.getDeclaredMethod("bindSpan", Recipient::class.java, View::class.java).apply { isAccessible = true }
            .invoke(to, Contact("1", "Ana Ruiz", "ana.ruiz@example.org", photo.path), chip)

        // The as? cast and the null-aware calls give null when the drawable is missing or not a
        // BitmapDrawable, so the assertion fails instead of throwing; a width of 8 shows the
        // file's image was set.
        assertEquals(8, (chip.findViewById<ImageView>(R.id.email_contact_chip_iv).drawable as? BitmapDrawable)?.bitmap?.width) // the 8 px photo
    }

    /** The database, repository and Gmail credential are process-wide; the next test starts with a new app's. */
    @After
    fun forgetTheDatabase() {
        forgetTheInbox()
    }
}
