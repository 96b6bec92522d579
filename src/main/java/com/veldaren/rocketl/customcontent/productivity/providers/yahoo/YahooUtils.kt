/*
 * Helpers for a Yahoo mail provider: a Retrofit client for the Yahoo login API, Base64 encoding of
 * strings, filling an Email's snippet and body from a MIME message, and IMAP lookups of
 * attachments using an OAuth2 access token. Both IMAP functions run the same sequence: fetch the
 * token from InboxRepository, set XOAUTH2 and SSL properties, connect, split messageId into folder
 * and UID, open the folder read-only, walk the multipart parts, then close the folder and store.
 * Exceptions in that sequence are logged and turn into an empty list or a null result instead of
 * propagating.
 */
package com.veldaren.rocketl.customcontent.productivity.providers.yahoo

import android.app.Application
import android.util.Base64
import androidx.core.text.HtmlCompat
import com.google.gson.GsonBuilder
import com.veldaren.rocketl.customcontent.productivity.email.repository.InboxRepository
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import java.util.Random
import java.util.UUID
import javax.mail.AuthenticationFailedException
import javax.mail.Folder
import javax.mail.MessagingException
import javax.mail.Multipart
import javax.mail.Session
import javax.mail.internet.MimeMessage
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.commons.mail.util.MimeMessageParser
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.veldaren.rocketl.util.Hosts
import timber.log.Timber

object YahooUtils {

    /**
     * Created once, when the object is first initialized, so the same value is returned for the
     * rest of the process.
     */
    val NONCE = UUID.randomUUID().toString()

    /**
     * Builds a new client on every call, with the base URL passed through Hosts.resolve. Lenient
     * Gson accepts slightly malformed JSON, and BASIC logging records request and response lines
     * without bodies.
     */
    fun retrofitYahoo(): Retrofit {
        val httpClient = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        })
        return Retrofit.Builder()
            .baseUrl(Hosts.resolve("https://api.login.yahoo.com/")).addConverterFactory(GsonConverterFactory.create
                (GsonBuilder()
                .setLenient()
                .create())).client(httpClient.build()).build()
    }

    /**
     * Encodes the string's UTF-8 bytes on a single line with no line breaks; for example, "ab"
     * becomes "YWI=".
     */
    fun String.encode(): String {
        return Base64.encodeToString(toByteArray(), Base64.NO_WRAP)
    }

    @Throws(Exception::class)
    fun parseMessageBody(email: Email, message: MimeMessage) {
        val parser = MimeMessageParser(message)
        // parse() must run before the has/get content calls, because those read what parsing
        // extracted.
        val messageParser: MimeMessageParser = parser.parse()
        try {
            // Plain text wins over HTML. If the message has neither, the email is left unchanged.
            // The snippet is capped at 50 characters: a 120-character body gives its first 50, and
            // a 30-character body gives all 30.
            if (messageParser.hasPlainContent()) {
                email.snippet = messageParser.plainContent.substring(
                    0,
                    if (50 >= messageParser.plainContent.length) messageParser.plainContent.length else 50
                )
                email.body = messageParser.plainContent
            } else if (messageParser.hasHtmlContent()) {
                // For HTML, the snippet comes from the first paragraph's text rather than raw
                // markup, while the body keeps the full HTML.
                val firstParagraph = getFirstParagraph(messageParser.htmlContent)
                email.snippet = firstParagraph.substring(
                    0,
                    if (50 >= firstParagraph.length) firstParagraph.length else 50
                )
                email.body = messageParser.htmlContent
            }
        } catch (e: OutOfMemoryError) {
            Timber.d("Out of Memory!")
        }
    }

    /**
     * Returns one entry per named part of the message, or an empty list when the message can't be
     * reached or isn't multipart.
     */
    suspend fun getAttachments(
        application: Application,
        email: String,
        messageId: String
    ): List<EmailAttachment> {
        val start = System.currentTimeMillis()
        val attachments = ArrayList<EmailAttachment>()
        var store: IMAPStore? = null
        try {
            val token = InboxRepository.getRepository(application).getYahooToken(email)
            // These are the process-wide system properties. Session.getDefaultInstance hands back
            // the shared default session, which keeps the properties it was first created with.
            val props = System.getProperties()
            props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
            props.setProperty("mail.imap.ssl.enable", "true")
            props.setProperty("mail.imap.auth.login.disable", "true")
            props.setProperty("mail.imap.auth.plain.disable", "true")
            props.setProperty("mail.debug", "true")
            props.setProperty("mail.imap.partialfetch", "false")
            props.setProperty("mail.debug.auth", "false")
            val session = Session.getDefaultInstance(props, null)
            session.debug = true
            store = session.getStore("imap") as IMAPStore
            Timber.d("GOT STORE")
            // The access token goes in the password slot; with XOAUTH2 as the only enabled
            // mechanism, it is sent as the OAuth bearer token.
            store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), email, token.accessToken)
            Timber.d("CONNECTED")
            // messageId has the form "<folder>_<uid>"
            val folder = store.getFolder(messageId.split("_")[0]) as IMAPFolder
            Timber.d("GOT FOLDER")
            folder.open(Folder.READ_ONLY)
            Timber.d("OPENED FOLDER")
            // For example, "INBOX_4521" opens folder INBOX and looks up UID 4521. A second part
            // that isn't numeric throws NumberFormatException, which the outer catch logs.
            val message = folder.getMessageByUID(messageId.split("_")[1].toLong()) as MimeMessage
            Timber.d("GOT MESSAGE")
            Timber.d((System.currentTimeMillis() - start).toString())
            try {
                val multipart = message.content as Multipart
                Timber.d((System.currentTimeMillis() - start).toString())
                Timber.d("CONVERTED")
                for (i in 0 until multipart.count) {
                    val bp = multipart.getBodyPart(i)
                    Timber.d("STEP 0: ${message.subject}")
                    Timber.d("STEP 1: ${bp.fileName}")
                    Timber.d("STEP 2: ${bp.contentType}")
                    // Parts without a file name, such as the text body, are skipped.
                    if (bp.fileName != null) {
                        // The id is a fresh random number on each call, so it differs between
                        // listings of the same message. Content type keeps only the MIME type:
                        // "image/png; name=a.png" becomes "image/png".
                        attachments.add(
                            EmailAttachment(
                                Random().nextInt().toString(),
                                messageId,
                                bp.fileName,
                                bp.contentType.split(";")[0]
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // A message that can't be read as multipart has no (further) attachments
            }
            Timber.d((System.currentTimeMillis() - start).toString())
            // Reached even when the body isn't multipart, because the inner catch absorbs that.
            // Passing false means nothing is expunged.
            folder.close(false)
        } catch (e: AuthenticationFailedException) {
            Timber.d("yahoo:: there was an authentication error - ${e.message}")
        } catch (e: Exception) {
            Timber.d("yahoo:: there was an error - ${e.message}")
        } finally {
            // Runs on every path, so a store that connected is closed even when a later step
            // fails.
            store?.close()
        }
        return attachments
    }

    /**
     * Returns the decoded bytes of the part whose file name equals fileName exactly. Returns null
     * when there is no such part or when any step fails.
     */
    @Throws(MessagingException::class)
    suspend fun getAttachmentById(
        application: Application,
        email: String,
        messageId: String,
        fileName: String
    ): ByteArray? {
        val start = System.currentTimeMillis()
        var attachment: ByteArray? = null
        var store: IMAPStore? = null
        try {
            val token = InboxRepository.getRepository(application).getYahooToken(email)
            val props = System.getProperties()
            props.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
            props.setProperty("mail.imap.ssl.enable", "true")
            props.setProperty("mail.imap.auth.login.disable", "true")
            props.setProperty("mail.imap.auth.plain.disable", "true")
            props.setProperty("mail.debug", "true")
            props.setProperty("mail.imap.partialfetch", "false")
            props.setProperty("mail.debug.auth", "false")
            val session = Session.getDefaultInstance(props, null)
            session.debug = true
            store = session.getStore("imap") as IMAPStore
            Timber.d("GOT STORE")
            store.connect(Hosts.host("imap.mail.yahoo.com"), Hosts.port(993), email, token.accessToken)
            Timber.d("CONNECTED")
            // messageId has the form "<folder>_<uid>"
            val folder = store.getFolder(messageId.split("_")[0]) as IMAPFolder
            Timber.d("GOT FOLDER")
            folder.open(Folder.READ_ONLY)
            Timber.d("OPENED FOLDER")
            val message = folder.getMessageByUID(messageId.split("_")[1].toLong()) as MimeMessage
            Timber.d("GOT MESSAGE")
            Timber.d((System.currentTimeMillis() - start).toString())
            try {
                val multipart = message.content as Multipart
                Timber.d((System.currentTimeMillis() - start).toString())
                Timber.d("CONVERTED")
                for (i in 0 until multipart.count) {
                    val bp = multipart.getBodyPart(i)
                    Timber.d("STEP 0: ${message.subject}")
                    Timber.d("STEP 1: ${bp.fileName}")
                    Timber.d("STEP 2: ${bp.contentType}")
                    if (bp.fileName == fileName) {
                        // Reads the whole decoded part into memory. The break means the first
                        // matching part wins when several share a name.
                        attachment = bp.inputStream.readBytes()
                        break
                    }
                }
            } catch (e: Exception) {
                // A message that can't be read leaves the attachment as null
                Timber.d("yahoo:: could not read attachment - ${e.message}")
            }
            Timber.d((System.currentTimeMillis() - start).toString())
            folder.close(false)
        } catch (e: AuthenticationFailedException) {
            Timber.d("yahoo:: there was an authentication error - ${e.message}")
        } catch (e: Exception) {
            Timber.d("yahoo:: there was an error - ${e.message}")
        } finally {
            store?.close()
        }
        return attachment
    }

    /**
     * Takes the text after the first "<p" tag's ">" and before "</p>", then strips markup. "<p
     * class=x>Hi <b>you</b></p>" gives "Hi you". Without "<p", the missing delimiter keeps the
     * whole string, so "<div>Hello</div>" becomes "Hello</div>" and then "Hello".
     */
    private fun getFirstParagraph(html: String): String {
        return HtmlCompat.fromHtml(
            html.substringAfter("<p").substringAfter(">").substringBefore("</p>"),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        ).toString()
    }

}
