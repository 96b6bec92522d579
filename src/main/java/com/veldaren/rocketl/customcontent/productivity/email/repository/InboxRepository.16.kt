package com.veldaren.rocketl.customcontent.productivity.email.repository

import android.app.NotificationManager
import android.content.Context
import com.veldaren.rocketl.LauncherApp
import com.veldaren.rocketl.customcontent.productivity.email.api.GmailService
import com.veldaren.rocketl.customcontent.productivity.email.api.InboxResult
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailAttachmentDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailDao
import com.veldaren.rocketl.customcontent.productivity.email.db.EmailInfoDao
import com.veldaren.rocketl.customcontent.productivity.email.db.InboxDatabase
import com.veldaren.rocketl.customcontent.productivity.email.vo.AccountType
import com.veldaren.rocketl.customcontent.productivity.email.vo.Email
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAccount
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailAttachment
import com.veldaren.rocketl.customcontent.productivity.email.vo.EmailInfo
import com.veldaren.rocketl.customcontent.productivity.providers.yahoo.YahooUtils
import com.sun.mail.imap.IMAPFolder
import com.sun.mail.imap.IMAPStore
import java.nio.charset.Charset
import java.util.Random
import javax.mail.AuthenticationFailedException
import javax.mail.FetchProfile
import javax.mail.Flags
import javax.mail.Folder
import javax.mail.Message
import javax.mail.Multipart
import javax.mail.Session
import javax.mail.UIDFolder
import javax.mail.internet.MimeMessage
import timber.log.Timber

class InboxRepository
(
    private val emailDao: EmailDao,
    private val emailAttachmentDao: EmailAttachmentDao,
    private val emailInfoDao: EmailInfoDao
) {
    private lateinit var database: InboxDatabase

    suspend fun getYahooEmailById(emailId: String, account: EmailAccount?): InboxResult<Email>{
        if (account?.type == AccountType.YAHOO){

            val userEmail= account.emailAddress
            val userLabel = getUserLabel(userEmail, "Inbox")
            var store : IMAPStore? = null

            try {
                val token = getYahooToken(userEmail)

                val properties = System.getProperties()
                properties.setProperty("mail.imap.auth.mechanisms", "XOAUTH2")
                properties.setProperty("mail.imap.ssl.enable", "true")

                // LOGIN and PLAIN are turned off so only XOAUTH2 is tried, with the access token
                // sent in place of a password.
                properties.setProperty("mail.imap.auth.login.disable", "true")
                properties.setProperty("mail.imap.auth.plain.disable", "true")

                // The default session is created once per process and later calls reuse it. These
                // properties are also set on the process-wide system properties.
                val session = Session.getDefaultInstance(properties, null)

                store = session.getStore("imap") as IMAPStore

                store.connect("imap.mail.yahoo.com", 993, userEmail, token?.accessToken)

                val imapFolder = store.getFolder(userLabel?.labelId) as IMAPFolder
                // Read-only open means fetching the body does not set SEEN on the server, so the
                // SEEN checks below see the mailbox's own state.
                imapFolder.open(Folder.READ_ONLY)

                val fp = FetchProfile()
                fp.add(FetchProfile.Item.ENVELOPE)
                fp.add(FetchProfile.Item.FLAGS)
                fp.add(FetchProfile.Item.CONTENT_INFO)
                fp.add(IMAPFolder.FetchProfileItem.MESSAGE)
                fp.add(UIDFolder.FetchProfileItem.UID)

                val message = imapFolder.getMessageByUID(emailId.toLong())

                // The id has the form "<folder name>_<uid>".
                var mEmail = Email(0L, 100L, "${imapFolder.name}_${imapFolder.getUID(message)}")
                mEmail.to = arrayOfAddress(message.getRecipients(Message.RecipientType.TO))
                mEmail.cc = arrayOfAddress(message.getRecipients(Message.RecipientType.CC))
                mEmail.bcc = arrayOfAddress(message.getRecipients(Message.RecipientType.BCC))

                val from = message.from[0].toString()
                // Sender names still in RFC 2047 base64 encoded-word form are decoded here. Any
                // other form is kept as the address string gives it.
                if(from.startsWith("=?utf-8?b?", true)) {
                    val encodedName = message.from[0].toString().substring(9).substringBefore("?= ")
                    mEmail.from = GmailService.base64UrlDecode(encodedName).decodeToString()
                } else if (from.startsWith("=?iso-8859-1?b?", true)){
                    val encodedName = message.from[0].toString().substring(14).substringBefore("?= ")
                    val iso88591Decoded = String(GmailService.base64UrlDecode(encodedName), Charset.forName("ISO-8859-1"))
                    val utf8arr = iso88591Decoded.toByteArray(Charset.forName("UTF-8"))
                    mEmail.from = utf8arr.decodeToString()
                } else {
                    mEmail.from = message.from[0].toString()
                }

                mEmail.subject = message.subject
                mEmail.timestamp = message.receivedDate.time
                mEmail.account = userEmail
                YahooUtils.parseMessageBody(mEmail, message as MimeMessage)

                val seen = message.isSet(Flags.Flag.SEEN)
                EmailInfo(mEmail.emailId, seen = seen)
                emailInfoDao.insertOrUpdate(emptyList())

                // save files attached to email if they are a calendar invite
                try {
                    // Content that is not multipart throws here. The email is still saved, just
                    // without attachment info.
                    val multiPart = message.content as Multipart
                    val attachments = ArrayList<EmailAttachment>()
                    for (i in 0 until multiPart.count) {
                        if (multiPart.getBodyPart(i).fileName != null) {
                            mEmail.hasAttachments = true
                            val contentType = multiPart.getBodyPart(i).contentType
                            // Only the media type before the first ';' is checked, e.g.
                            // "text/calendar; method=REQUEST" gives "text/calendar".
                            if (contentType.split(";")[0].contains("calendar", true)) {
                                mEmail.hasCalendarInvite = true
                            }
                            multiPart.getBodyPart(i)?.let {
                                attachments.add(EmailAttachment(
                                    Random().nextInt().toString(),
                                    mEmail.emailId,
                                    it.fileName,
                                    it.contentType.split(";")[0]))
                            }
                        }
                    }
                    // Attachments are stored only when one of them is a calendar invite. Otherwise
                    // only hasAttachments is set.
                    if (mEmail.hasCalendarInvite == true) {
                        emailAttachmentDao.insertAttachments(mEmail.emailId, attachments)
                    }
                } catch (ex: Exception) {
                    //no attachment info available
                }

                // A message already read on the server should not keep its notification showing.
                if (message.isSet(Flags.Flag.SEEN)) {
                    clearEmailNotificationById(mEmail.emailId)
                }
                emailDao.insertOrUpdate(mEmail)
                imapFolder.close(false)
                return InboxResult.Success(mEmail)
            } catch (E: AuthenticationFailedException) {
                Timber.d("yahoo:: there was an authentication error - " + E.message)
                return InboxResult.ClientError(E)
            } catch (E: Exception) {
                // Any failure whose message contains "400" is reported as an authentication
                // failure, so callers treat it like a rejected token.
                if(E.message != null && E.message!!.contains("400")){
                    return InboxResult.ClientError(AuthenticationFailedException())
                }
                Timber.d("yahoo:: there was an error - " + E.message)
                return InboxResult.ClientError(E)
            }
            finally {
                // Runs on every return path. The store is null when the failure came before
                // getStore.
                store?.close()
            }
        } else {
            return InboxResult.ClientError(description = "account type incorrect")
        }
    }

    fun clearEmailNotificationById(emailId: String) {
        val emailInfo = emailInfoDao.getEmailInfo(emailId)

        emailInfo?.noticationId?.let {
            cancelNotification(it.toInt())
            removeNotificationId(emailId)
        }
    }

    // Both ids are cleared and saved before counting, so this email no longer counts toward its
    // summary. The summary notification is cancelled only when no other email still points at it.
    private fun removeNotificationId(emailId: String) {
        val info = emailInfoDao.getEmailInfo(emailId) ?: return

        val summaryId = info.summaryNoticationId
        info.noticationId = null
        info.summaryNoticationId = null

        emailInfoDao.update(info)

        summaryId?.let {
            if (emailInfoDao.getNotificationCountBySummaryId(it) == 0) {
                cancelNotification(it.toInt())
            }
        }
    }

    private fun cancelNotification(notificationId: Int) {
        val notificationManager =
            LauncherApp.application
                .applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    // Does nothing when no EmailInfo row exists for this id.
    fun insertNotificationID(emailId: String, notificationId: Int, summaryNotificationId: Int) {
        val info = emailInfoDao.getEmailInfo(emailId)
        info?.noticationId = notificationId.toLong()
        info?.summaryNoticationId = summaryNotificationId.toLong()
        info?.let { emailInfoDao.update(it) }
    }

    // The token is replaced only when no timestamp is stored or the new one is strictly later, so
    // an older refresh cannot overwrite a newer token.
    fun updateYahooUserToken(accessToken: String, refreshToken: String, emailAddress: String, accessTokenExpiration: String, timeStamp: String) {
        val token = database.yahooTokenDao().get(emailAddress) ?: return

        if(token.timeStamp == null
            || isYahooTokenNeedUpdateByTimeStamp(token.timeStamp, timeStamp)) {
            token.accessToken = accessToken
            token.refreshToken = refreshToken
            token.expirationTime = accessTokenExpiration.toLong()
            token.timeStamp = timeStamp
            database.yahooTokenDao().update(token)
        }
    }

    // Both timestamps are compared as numbers, e.g. old "1000" and new "1200" gives true, while
    // equal values give false. A value that is not numeric gives false, so nothing is overwritten.
    private fun isYahooTokenNeedUpdateByTimeStamp(oldTimeStamp: String?, newTimeStamp: String): Boolean {
        if(oldTimeStamp == null) {
            return true
        }

        var isTimeStap : Boolean = false
        try {
            isTimeStap = (newTimeStamp.toLong() > oldTimeStamp.toLong())
        } catch (e: Exception) {
        }

        return isTimeStap
    }

    fun cleanDB(){
        emailDao.clearLegacyEmails()
        emailAttachmentDao.deleteLegacyAttachments()
        emailInfoDao.deleteLegacyEmailInfo()
    }

    companion object {
        /**
         * Double-checked locking creates the instance only once. Arguments to later calls are
         * ignored.
         */
        @Volatile private var INSTANCE: InboxRepository? = null
        fun getInstance(emailDao: EmailDao, emailAttachmentDao: EmailAttachmentDao, emailInfoDao: EmailInfoDao) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: InboxRepository(emailDao, emailAttachmentDao, emailInfoDao).also { INSTANCE = it }
            }
    }
}
